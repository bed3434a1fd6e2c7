package com.talrenor.android.aarti.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.logging.AartiLogger;

class RateYesListener implements DialogInterface.OnClickListener {
	final RateDialogRunnable owner;
	RateYesListener(RateDialogRunnable rdc) {
		owner = rdc;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Marks the app rated before opening the market: URI for this package, so the rate prompt
		// is not offered again.
		owner.activity.prefs.setValue(PrefKey.RATED, true);
		try {
			owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			AartiLogger.logException(AartiPlayerActivity.TAG, "No app to open the store link", e);
		}
	}
}
