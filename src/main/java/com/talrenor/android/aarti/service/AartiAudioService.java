package com.talrenor.android.aarti.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.talrenor.android.aarti.AartiApp;
import com.talrenor.android.aarti.AppPreferences;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.logging.AartiLogger;

import java.io.IOException;

/**
 * Plays the current aarti's audio entry from the expansion file. It is started as well as bound,
 * so playback goes on after the player screen unbinds.
 */
public class AartiAudioService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {

	public static final String TAG = AartiAudioService.class.getSimpleName();

	private final IBinder binder = new AartiAudioBinder(this);
	private MediaPlayer player;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private PlaybackReleaseListener releaseListener;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public boolean isPrepared() {
		return player != null;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public int getCurrentPosition() {
		return (player == null) ? 0 : player.getCurrentPosition();
	}

	/**
	 * Prepares the current aarti's audio when no player is ready, then plays from position (ms).
	 * An audio entry that can't be read leaves the service unprepared.
	 */
	public void play(int position) {
		try {
			if (player == null) {
				AssetFileDescriptor audio = APKExpansionSupport.getAPKExpansionZipFile(this, 1, 0).getAssetFileDescriptor(AartiApp.getCurrentAarti().getAudioFile());
				MediaPlayer newPlayer = new MediaPlayer();
				newPlayer.setOnCompletionListener(this);
				newPlayer.setOnPreparedListener(this);
				newPlayer.setDataSource(audio.getFileDescriptor(), audio.getStartOffset(), audio.getLength());
				audio.close();
				newPlayer.prepare();
				player = newPlayer;
			}
			player.seekTo(position);
			player.start();
		} catch (Exception e) {
			AartiLogger.logException(TAG, "Cannot play audio", e);
		}
	}

	public void pause() {
		if (isPlaying())
			player.pause();
	}

	public void seekTo(int millis) {
		if (player != null)
			player.seekTo(millis);
	}

	/**
	 * With notify the release listener is told and the service stops once nothing is bound.
	 */
	public void releasePlayer(boolean notify) {
		if (player != null) {
			player.release();
			player = null;
		}
		if (notify) {
			if (releaseListener != null)
				releaseListener.onPlaybackReleased();
			stopSelf();
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setPlaybackReleaseListener(PlaybackReleaseListener listener) {
		releaseListener = listener;
	}

	/**
	 * Each complete play counts towards the rate and share prompts.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		AppPreferences prefs = new AppPreferences(this);
		prefs.setValue(PrefKey.RATE_COUNT, prefs.getInt(PrefKey.RATE_COUNT) + 1);
		prefs.setValue(PrefKey.COMPLETE_PLAY_COUNT, prefs.getInt(PrefKey.COMPLETE_PLAY_COUNT) + 1);
		if (completionListener != null)
			completionListener.onCompletion(mp);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (preparedListener != null)
			preparedListener.onPrepared(mp);
	}

	@Override
	public void onDestroy() {
		releasePlayer(false);
		super.onDestroy();
	}
}
