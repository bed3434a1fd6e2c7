/*
 * Drives the player screen from its looper's message queue. Callers post codes through the helper
 * methods, and handleMessage applies each code to the activity, which is held only through a weak
 * reference. Progress messages read the audio service position, update the time text, seek bar,
 * action-bar text and highlighted lyric line, and reschedule themselves while audio plays. Image
 * messages rotate pictures every nine seconds. Messages that arrive while the activity is gone,
 * paused or finishing are dropped, which also ends their rescheduling until a caller starts them
 * again.
 */
package com.talrenor.android.aarti.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;

import com.talrenor.android.aarti.AartiApp;
import com.talrenor.android.aarti.AartiUtils;
import com.talrenor.android.aarti.Aarti;
import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.FontSpan;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.logging.AartiLogger;

import java.lang.ref.WeakReference;
import java.util.Random;

final class PlayerHandler extends Handler {
	
	/**
	 * Seeded with the creation time and shared by every handler instance for picking the next
	 * image.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
		
	/**
	 * Weak, so delayed messages still in the queue do not keep a finished activity in memory.
	 */
	private final WeakReference<AartiPlayerActivity> activityRef;
	/**
	 * Counts onControlsShown calls that arrive while the animating flag is set; on the fifth such
	 * call the flag is treated as stuck and cleared.
	 */
	private int shownWhileAnimating = 0;
	/**
	 * Index of the lyric line last scrolled to. -1 forces the next progress message to scroll even
	 * if the line has not changed.
	 */
	private int lastLineIndex = -1;
	/**
	 * Span carrying the lyrics typeface, applied to the action-bar title and subtitle. It stays
	 * null until applyFont runs, and until then plain text is shown.
	 */
	FontSpan subtitleSpan;
	
	PlayerHandler(AartiPlayerActivity activity) {
		activityRef = new WeakReference<AartiPlayerActivity>(activity);
	}
	
	/**
	 * With ACTIONBAR_SUBTITLE on, title and subtitle get their own rows. With it off, a non-empty
	 * subtitle replaces the title and the subtitle row is cleared. Example: title A and subtitle B
	 * show as A over B in the first mode, and as title B alone in the second.
	 */
	private void updateActionBar(AartiPlayerActivity activity, CharSequence title, CharSequence subtitle) {
		ActionBar ab = activity.getSupportActionBar();
		if (ab != null) {
			if (activity.prefs.getBoolean(PrefKey.ACTIONBAR_SUBTITLE)) {
				if (!TextUtils.isEmpty(subtitle)) {
					if (subtitleSpan != null) {
						SpannableString styledTitle = new SpannableString(subtitle);
						styledTitle.setSpan(subtitleSpan, 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ab.setSubtitle(styledTitle);
					} else {
						ab.setSubtitle(subtitle);
					}
				} else {
					ab.setSubtitle(null);
				}

				if (subtitleSpan != null && !TextUtils.isEmpty(title)) {
					SpannableString styledTitle = new SpannableString(title);
					styledTitle.setSpan(subtitleSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ab.setTitle(styledTitle);
				} else {
					ab.setTitle(title);
				}
			} else {
				ab.setSubtitle(null);
				if (!TextUtils.isEmpty(subtitle)) {
					title = subtitle;
				}
				if (subtitleSpan != null && !TextUtils.isEmpty(title)) {
					SpannableString styledTitle = new SpannableString(title);
					styledTitle.setSpan(subtitleSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ab.setTitle(styledTitle);
				} else {
					ab.setTitle(title);
				}
			}
		}
	}

	/**
	 * Sends the action bar's current text back through updateActionBar so that a new subtitleSpan
	 * takes effect without looking up the lyric line again.
	 */
	private void refreshActionBar(AartiPlayerActivity activity) {
		ActionBar ab = activity.getSupportActionBar();
		if (ab != null) {
			updateActionBar(activity, ab.getTitle(), ab.getSubtitle());
		}
	}

	private void sendProgressDelayed(int delay) {
		this.sendEmptyMessageDelayed(UPDATE_PROGRESS, delay);
	}
	
	private void resetLineIndex() {
		lastLineIndex = -1;
	}
	
	// for sending periodic updates to set the progress indicator
	static final int UPDATE_PROGRESS = 1000;
	/**
	 * Each image message reposts itself after nine seconds, forming the picture rotation.
	 */
	static final int UPDATE_IMAGE = 1001;
	
	// for hiding the media controls
	static final int SCHEDULE_HIDE = 1002;
	/**
	 * Posted as a message, IMMEDIATE_HIDE makes handleMessage show the media bar. Both hide codes
	 * also go in arg1 of a progress message to mean that arg2 holds the position to show:
	 * sendSeekPreview uses SCHEDULE_HIDE and seekToProgress uses IMMEDIATE_HIDE.
	 */
	static final int IMMEDIATE_HIDE = 1003;

	private static final int SET_FONT = 1004;
	static final int SET_KEEP_SCREEN_ON = 1005;
	private static final int SET_TOTAL_TIME = 1006;
	
	// line position in immediate mode
	static final int IMMEDIATE_UPDATE = 1007;
	
	void requestFontUpdate() {
		sendMessageNow(SET_FONT);
	}
	/**
	 * Drops queued progress ticks and posts one that shows progress as the position, without
	 * moving the seek bar. It passes true as the last scrollToPosition argument.
	 */
	void seekToProgress(int progress) {
		removeMessages(UPDATE_PROGRESS);
		sendMessage(Message.obtain(this, UPDATE_PROGRESS, IMMEDIATE_HIDE, progress));
	}
	
	/**
	 * Resolves activity.fontName to a typeface and gives it to the lyrics adapter. subtitleSpan is
	 * rebuilt before refreshActionBar runs, because the refresh would otherwise redraw the title
	 * in the old font.
	 */
	void applyFont(AartiPlayerActivity activity) {
		Font newFont = Font.fromName(activity.fontName);
		activity.typeface = newFont.getTypeface(activity);
		activity.lyricsAdapter.setTypeface(activity.typeface);
		subtitleSpan = new FontSpan(activity, activity.typeface); 
		refreshActionBar(activity);
	}
	
	/**
	 * Replaces any pending keep-screen-on request so only the latest value is applied; arg1 is 1
	 * for on and 0 for off.
	 */
	void setKeepScreenOn(boolean keepOn) {
		removeMessages(SET_KEEP_SCREEN_ON);
		sendMessage(Message.obtain(this, SET_KEEP_SCREEN_ON, keepOn ? 1 : 0, 0));
	}

	/**
	 * Queues one tick now and two more at 500 and 900 ms, so a tick still lands shortly after
	 * start even if the first finds nothing playing. The first tick that sees audio playing clears
	 * the queue and reposts a single tick, collapsing the three into one chain.
	 */
	void startProgressUpdates() {
		sendMessageNow(UPDATE_PROGRESS);
		sendProgressDelayed(500);
		sendProgressDelayed(900);
	}
	
	/**
	 * Shows progress in the title, time text and highlight without touching the seek bar or the
	 * service. With SCHEDULE_HIDE in arg1, the scroll's second argument is false.
	 */
	void sendSeekPreview(int progress) {
		removeMessages(UPDATE_PROGRESS);
		sendMessage(Message.obtain(this, UPDATE_PROGRESS, SCHEDULE_HIDE, progress));
	}
	
	/**
	 * Resetting lastLineIndex forces a scroll on the IMMEDIATE_UPDATE tick. The UPDATE_PROGRESS
	 * ticks that follow scroll again only if the line changes.
	 */
	void refreshProgressNow() {
		removeMessages(UPDATE_PROGRESS);
		resetLineIndex();
		sendMessageNow(IMMEDIATE_UPDATE);
		startProgressUpdates();
	}

	/**
	 * Removing any queued copy of the code first means this call leaves exactly one pending. The
	 * message is empty, so arg1 and arg2 are 0.
	 */
	void sendMessageNow(int message) {
		removeMessages(message);
		sendEmptyMessage(message);
	}
	
	void requestImageUpdate() {
		sendMessageNow(UPDATE_IMAGE);
	}

	/**
	 * Starts the picture rotation and shows the bound service's state.
	 */
	void onServiceBound() {
		requestImageUpdate();
		startProgressUpdates();
	}

	/**
	 * After new lyrics: total time, seek bar and the list scrolled to the current line.
	 */
	void refreshLyrics() {
		scheduleTitleUpdate();
		refreshProgressNow();
	}
	
	/**
	 * Stops the image rotation, the progress ticks and any pending auto-hide. Image and progress
	 * restart only through requestImageUpdate and startProgressUpdates or the methods that call
	 * them.
	 */
	void cancelProgressMessages() {
		removeMessages(UPDATE_IMAGE);
		removeMessages(UPDATE_PROGRESS);
		removeMessages(SCHEDULE_HIDE);
	}
	
	void scheduleTitleUpdate() {
		sendMessageNow(SET_TOTAL_TIME);
	}

	/**
	 * Restarts the five-second countdown, so repeated touches keep the bar up until five seconds
	 * after the last one.
	 */
	void scheduleHideControls() {
		removeMessages(SCHEDULE_HIDE);
		sendMessageDelayed(obtainMessage(SCHEDULE_HIDE), 5000);
	}

	/**
	 * While animating is set, each call only bumps the counter, and the fifth call clears the flag
	 * and goes on. Once past that check, a bar whose show animation has started gets a five-second
	 * auto-hide; otherwise IMMEDIATE_HIDE is posted, which shows the bar.
	 */
	void onControlsShown() {
		if (!AartiPlayerActivity.animating || ++shownWhileAnimating >= 5) {
			AartiPlayerActivity.animating = false;
			shownWhileAnimating = 0;
			if (AartiPlayerActivity.started) {
				scheduleHideControls();
			} else {
				sendMessageNow(IMMEDIATE_HIDE);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		AartiPlayerActivity activity = activityRef.get();
		// Dropping the message here also ends the progress or image chain it belonged to.
		if (activity == null || activity.paused || activity.isFinishing()) {
			AartiLogger.warn(AartiPlayerActivity.TAG, "Media Handler handleMessage skipped. Activity null or isFinishing");
		}
		else {
			switch (msg.what) {
			case IMMEDIATE_UPDATE:
			case UPDATE_PROGRESS: {
				int previewProgress;
				// Without a prepared service, the seek bar's current value is used as the
				// position.
				int currentMillis = activity.seekBar.getProgress();
				if (activity.serviceBound && AartiPlayerActivity.audioService.isPrepared()) {
					currentMillis = AartiPlayerActivity.audioService.getCurrentPosition();
					activity.currentTimeText.setText(AartiUtils.formatTime(currentMillis));
				}
				// A preview or a seekToProgress message shows arg2 instead of the playing position
				// and leaves the seek bar where the user put it.
				if (msg.arg1 == SCHEDULE_HIDE || msg.arg1 == IMMEDIATE_HIDE) {
					previewProgress = msg.arg2;
				} else {
					activity.seekBar.setProgress(currentMillis);	
					previewProgress = currentMillis;
				}
				CharSequence title = activity.lyricsLoader.getTitleAt(previewProgress);
				CharSequence subtitle = activity.lyricsLoader.getSubtitleAt(previewProgress);
				updateActionBar(activity, title, subtitle);
				// Overwrites the time text set above, so a preview shows the previewed time rather
				// than the playing one.
				activity.currentTimeText.setText(AartiUtils.formatTime(previewProgress));
				final int currentLine = activity.lyricsLoader.indexAt(previewProgress);
				activity.lyricsAdapter.setHighlightedPosition(currentLine);
				// Scrolls only when the line changes, so the list is not pulled back on every
				// tick. The second argument is false for previews and IMMEDIATE_UPDATE ticks; the
				// third is true only for seekToProgress positions.
				if (lastLineIndex != currentLine) {
					AartiUtils.scrollToPosition(activity.lyricsList, currentLine, 
							(msg.arg1 != SCHEDULE_HIDE && msg.what != IMMEDIATE_UPDATE),
							(msg.arg1 == IMMEDIATE_HIDE)
							);
					lastLineIndex = currentLine;
				}
				if (activity.serviceBound && AartiPlayerActivity.audioService.isPrepared() && AartiPlayerActivity.audioService.isPlaying()) {
					int currentMillisAgain = AartiPlayerActivity.audioService.getCurrentPosition();
					Message m = obtainMessage(UPDATE_PROGRESS);
					// Clearing the queue first leaves a single self-renewing tick; the message
					// obtained above is not queued until it is sent below.
					removeMessages(UPDATE_PROGRESS);
					// Aims the next tick just past the next 500 ms boundary of the position. At
					// 1230 ms, 1230 % 500 = 230 and 501 - 230 = 271, so the tick comes near 1501
					// ms. The delay always falls between 2 and 501 ms.
					sendMessageDelayed(m, 501 - currentMillisAgain % 500);
					activity.setPlayIcon(false);
				} else {
					activity.setPlayIcon(true);
				}
			}
				break;
			case UPDATE_IMAGE:
				// Until imagesLoaded is set, nothing is shown and the rotation is not rescheduled.
				if (activity.imagesLoaded) {
					String path = null;
					// The lock is held only while picking and reshuffling the two lists; the
					// bitmap is loaded after it is released.
					synchronized (activity.lock) {
						if (activity.imagePaths.size() < 1) {
							// This break leaves the whole switch, skipping the reschedule, so an
							// empty path list ends the rotation.
							break;
						}
						// With more than one path, nextInt(size - 1) never picks the last entry;
						// with three paths the index is 0 or 1.
						int index = (activity.imagePaths.size() == 1) ? 0 : random.nextInt(activity.imagePaths.size() - 1);
						path = activity.imagePaths.remove(index);
						// recently shown images wait in pendingItems before returning to the rotation
						if (activity.imagePaths.size() > 5) {
							activity.pendingItems.add(path);
						} else if (activity.pendingItems.size() == 0) {
							activity.imagePaths.add(path);								
						} else {
							activity.imagePaths.add(activity.pendingItems.remove(0));
							activity.pendingItems.add(path);
						}
					}
					if (!TextUtils.isEmpty(path)) {
						Bitmap bitmap = AartiUtils.loadFramedBitmap(path, activity, activity.imageArchive);
						// Loads the bitmap into whichever of the two image views is hidden and
						// flips to it, so the switcher alternates between them.
						if (activity.imageSwitcher.getDisplayedChild() == 0) {
							activity.saiImage2.setImageBitmap(bitmap);
							activity.imageSwitcher.showNext();
						} else {
							activity.saiImage.setImageBitmap(bitmap);
							activity.imageSwitcher.showPrevious();
						}
					}
					removeMessages(UPDATE_IMAGE);
					sendMessageDelayed(obtainMessage(UPDATE_IMAGE), 9000);
				}

				break;
			case SCHEDULE_HIDE:
				// A pinned bar is never auto-hidden.
				if (!activity.isMediaBarPinned()) {
					activity.hideMediaBar();
				}

				break;
			case IMMEDIATE_HIDE:
				activity.showMediaBar();
				break;
			case SET_FONT:
				applyFont(activity);
				break;
			case SET_KEEP_SCREEN_ON:
				// An arg1 of 1 adds FLAG_KEEP_SCREEN_ON to the window; any other value clears it.
				if (msg.arg1 == 1) {
					activity.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				break;
			case SET_TOTAL_TIME:
				Aarti currentAarti = AartiApp.getCurrentAarti();
				// The duration becomes both the total-time text and the seek bar maximum, so
				// progress uses the same units as the service position. With no current aarti, the
				// bar is disabled and --:-- is shown.
				if (currentAarti != null) {
					activity.totalTimeText.setText(AartiUtils.formatTime(currentAarti.getDuration()));
					activity.seekBar.setMax(currentAarti.getDuration());
					activity.seekBar.setEnabled(true);
				} else {
					activity.totalTimeText.setText("--:--");
					activity.seekBar.setEnabled(false);
				}
				break;
			default:
				break;
			}
		}
	}


}
