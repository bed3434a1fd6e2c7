/*
 * Handles the share prompt's negative button by doing nothing; the prompt comes back at the next
 * complete play count divisible by 51.
 */
package com.talrenor.android.aarti.activity;

import android.content.DialogInterface;

class ShareNoListener implements DialogInterface.OnClickListener {
	final RateDialogRunnable owner;
	ShareNoListener(RateDialogRunnable rdc) {
		owner = rdc;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
