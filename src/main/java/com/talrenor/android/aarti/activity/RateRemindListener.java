/*
 * Handles the rate prompt's remind button by doing nothing: RATED stays unset, so the rate prompt
 * can appear again.
 */
package com.talrenor.android.aarti.activity;

import android.content.DialogInterface;

class RateRemindListener implements DialogInterface.OnClickListener {
	final RateDialogRunnable owner;
	RateRemindListener(RateDialogRunnable rdc) {
		owner = rdc;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}
}
