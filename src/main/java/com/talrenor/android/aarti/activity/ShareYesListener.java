/*
 * Handles the share prompt's positive button by calling the activity's shareApp through the
 * RateDialogRunnable that built the dialog.
 */
package com.talrenor.android.aarti.activity;

import android.content.DialogInterface;

class ShareYesListener implements DialogInterface.OnClickListener{
	final RateDialogRunnable owner;
	ShareYesListener(RateDialogRunnable rdc) {
		owner = rdc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.shareApp();
	}	 
}
