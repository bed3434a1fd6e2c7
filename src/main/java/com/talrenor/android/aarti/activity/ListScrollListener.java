/*
 * Snaps the lyrics list back to the highlighted line once a scroll comes to rest, but only while
 * audio is playing or just after a seek.
 */
package com.talrenor.android.aarti.activity;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
	final AartiPlayerActivity activity;
	ListScrollListener(AartiPlayerActivity act) {
		activity = act;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Do nothing
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int currentLine = activity.lyricsAdapter.getHighlightedPosition();
			// -1 means no line is highlighted. The seeking flag is cleared here so that a seek
			// pulls the list back only once.
			if (currentLine != -1 && ((activity.serviceBound && AartiPlayerActivity.audioService.isPlaying()) || activity.seeking)) {
				activity.seeking = false;
				view.setSelection(currentLine);
			}
		}			
	}
}
