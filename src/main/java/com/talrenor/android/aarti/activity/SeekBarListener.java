/*
 * Connects the seek bar to playback. Dragging previews positions through the handler, and touching
 * the bar stops progress ticks so they cannot move it under the finger.
 */
package com.talrenor.android.aarti.activity;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final AartiPlayerActivity activity;
	SeekBarListener(AartiPlayerActivity act) {
		activity = act;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			activity.playerUi.sendSeekPreview(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.playerUi.removeMessages(PlayerHandler.UPDATE_PROGRESS);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// On release the bar snaps to the time returned by getLineTime for the dragged position.
		// With a prepared service it seeks there and refreshes; otherwise only the highlight and
		// the preview move.
		int snap = activity.lyricsLoader.getLineTime(progress);
		seekBar.setProgress(snap);
		if (activity.serviceBound && AartiPlayerActivity.audioService.isPrepared()) {
			AartiPlayerActivity.audioService.seekTo(snap);
			activity.playerUi.refreshProgressNow();
		} else {
			int currentLine = activity.lyricsLoader.indexAt(snap);
			activity.lyricsAdapter.setHighlightedPosition(currentLine);
			activity.playerUi.sendSeekPreview(snap);
		}			
	}
	
}
