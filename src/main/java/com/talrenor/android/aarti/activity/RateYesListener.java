/*
 * Accepts the rate prompt: it sets RATED first, so RateDialogRunnable stops offering the prompt,
 * and then opens the app's store listing through AartiUtils.
 */
package com.talrenor.android.aarti.activity;

import android.content.DialogInterface;

import com.talrenor.android.aarti.AartiUtils;
import com.talrenor.android.aarti.PrefKey;

class RateYesListener implements DialogInterface.OnClickListener {
	final RateDialogRunnable owner;
	RateYesListener(RateDialogRunnable rdc) {
		owner = rdc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.prefs.setValue(PrefKey.RATED, true);
		AartiUtils.openStoreListing(owner.activity);
	}
}
