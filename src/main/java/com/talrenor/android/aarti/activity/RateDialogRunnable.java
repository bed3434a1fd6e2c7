/*
 * Resets the player for the current aarti, first popping a rate or share dialog when the counters
 * call for one. It then clears the action bar and total time, loads lyrics for the saved main
 * script, and resets the seek bar to zero with a zero-position preview. The dialog listeners reach
 * back through their owner field to this runnable's activity.
 */
package com.talrenor.android.aarti.activity;

import android.app.AlertDialog;
import android.support.v7.app.ActionBar;

import com.talrenor.android.aarti.AartiApp;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.Script;
import com.talrenor.android.aarti.shirdi.R;

class RateDialogRunnable implements Runnable {
	final AartiPlayerActivity activity;
	RateDialogRunnable(AartiPlayerActivity act) {
		activity = act;
	}
	@Override
	public void run() {
		// Until RATED is set, RATE_COUNT decides whether to show the rate prompt; once it is set,
		// the share prompt is offered instead.
		if (!activity.prefs.getBoolean(PrefKey.RATED)) {
		int rateCount = activity.prefs.getInt(PrefKey.RATE_COUNT);
		if (rateCount >= 9) {
			// Writes the key's own default back into RATE_COUNT before showing the dialog.
			activity.prefs.setValue(PrefKey.RATE_COUNT, PrefKey.RATE_COUNT.getInt());
			activity.dialogBuilder = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.rate_me_title))
					.setIcon(R.drawable.sai_icon)
					.setMessage(activity.getString(R.string.rate_me_description))
					.setPositiveButton(activity.getString(R.string.rate_me_positive), new RateYesListener(this))
					.setNegativeButton(activity.getString(R.string.rate_me_negative), new RateDismissListener(this))
					.setNeutralButton(activity.getString(R.string.rate_me_remind), new RateRemindListener(this));
			activity.activeDialog = activity.dialogBuilder.create();
			activity.activeDialog.show();
		 }
		}
		else {	
			int completePlayCount = activity.prefs.getInt(PrefKey.COMPLETE_PLAY_COUNT);
			// Zero also passes, so a complete play count of 0, 51, 102 and so on shows the share
			// dialog.
			if (completePlayCount % 51 == 0) {
				activity.dialogBuilder = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.title))
				.setIcon(R.drawable.sai_icon)
				.setMessage(activity.getString(R.string.share_description))
				.setPositiveButton(activity.getString(R.string.yes), new ShareYesListener(this))
				.setNegativeButton(activity.getString(R.string.no), new ShareNoListener(this));
				activity.activeDialog = activity.dialogBuilder.create();
				activity.activeDialog.show();
			}	
		}
	    // The reset below runs whether or not a dialog was shown, because show() does not wait for
	    // an answer.
	    ActionBar ab = activity.getSupportActionBar();
	    if (ab != null) {
		    ab.setTitle(null);
		    ab.setSubtitle(null);
	    }
	    activity.totalTimeText.setText("--:--");

		Script s = Script.fromName(activity.prefs.getString(PrefKey.LANGUAGE_MAIN));
		activity.lyricsLoader.loadLyrics(s, activity.getApplicationContext(), false);
		activity.lyricsAdapter.notifyDataSetChanged();
		// Total time is posted first, then the seek bar goes to 0, and a zero preview puts the
		// opening title and line on screen without asking the audio service.
		activity.playerUi.scheduleTitleUpdate();
		activity.seekBar.setProgress(0);
		activity.playerUi.sendSeekPreview(0);
		activity.aartiListAdapter.setHighlightedPosition(AartiApp.getCurrentIndex());
	}
}
