/*
 * Handles a tap on a drawer entry. An entry other than the current one is highlighted and saved
 * under CURRENT_AARTI, and the title, lyrics, seek bar and total time are blanked before the
 * drawer closes. The drawer toggle then does the actual reload.
 */
package com.talrenor.android.aarti.activity;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;

import com.talrenor.android.aarti.AartiApp;
import com.talrenor.android.aarti.PrefKey;

class AartiItemClickListener implements AdapterView.OnItemClickListener {
	
	final AartiPlayerActivity activity;
	AartiItemClickListener(AartiPlayerActivity act) {
		activity = act;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the entry already current does nothing at all, not even close the drawer.
		if (AartiApp.getCurrentIndex() != position) {
			activity.aartiListAdapter.setHighlightedPosition(position);
			activity.prefs.setValue(PrefKey.CURRENT_AARTI, position);
			ActionBar ab = activity.getSupportActionBar();
			if (ab != null) {
				ab.setTitle("");
				ab.setSubtitle(null);
			}
			activity.lyricsAdapter.clear();
			activity.lyricsAdapter.notifyDataSetChanged();
			activity.seekBar.setEnabled(false);
			activity.totalTimeText.setText("--:--");
			activity.drawerLayout.closeDrawer(activity.drawerList);
		}
	}
}
