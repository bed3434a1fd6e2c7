/*
 * Handles the rate prompt's negative button by setting RATED, so RateDialogRunnable stops asking
 * and offers sharing from then on.
 */
package com.talrenor.android.aarti.activity;

import android.content.DialogInterface;

import com.talrenor.android.aarti.PrefKey;

class RateDismissListener implements DialogInterface.OnClickListener{
	final RateDialogRunnable owner;
	RateDismissListener(RateDialogRunnable rdc) {
		owner = rdc;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.prefs.setValue(PrefKey.RATED, true);	
	}
}
