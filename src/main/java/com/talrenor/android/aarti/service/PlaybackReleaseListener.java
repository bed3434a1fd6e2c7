package com.talrenor.android.aarti.service;

/**
 * Told when AartiAudioService releases its player and its clients should let go of it.
 */
public interface PlaybackReleaseListener {
	void onPlaybackReleased();
}
