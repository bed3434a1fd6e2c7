/*
 * Exercises AartiPlayerActivity under Robolectric with the sample expansion file laid by Host. It
 * covers the drawer, play and pause with background playback, lyrics following time, seeking and
 * skipping, script and font settings, menu toggles, image rotation, the bell sequence and the rate
 * and share prompts. Each test gets a fresh player, and click and Host.idle run the main looper so
 * posted work and service starts land before asserting. Expected positions follow the first
 * aarti's English lines at 5, 30, 60, 90, 120, 480 and 600 s.
 */
package com.talrenor.android.aarti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import com.talrenor.android.aarti.AartiApp;
import com.talrenor.android.aarti.AartiUtils;
import com.talrenor.android.aarti.AppPreferences;
import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.Host;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.Script;
import com.talrenor.android.aarti.service.AartiAudioService;
import com.talrenor.android.aarti.shirdi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	Application app;
	ActivityController<AartiPlayerActivity> controller;
	AartiPlayerActivity player;
	AppPreferences prefs;

	/** The player, started with the sample expansion file in place. */
	static ActivityController<AartiPlayerActivity> start(Application app) throws Exception {
		// Host starts first so the services bind and the expansion file is in place before the
		// activity looks for them.
		Host.start(app);
		Host.layExpansionFile(app);
		// setup runs create through resume, and the idle hands the services the starts the
		// activity asked for.
		ActivityController<AartiPlayerActivity> controller = Robolectric.buildActivity(AartiPlayerActivity.class).setup();
		Host.idle(0);
		return controller;
	}

	@Before
	public void startPlayer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		controller = start(app);
		player = controller.get();
		prefs = new AppPreferences(app);
	}

	/**
	 * Idling after each click lets handlers and service starts settle before the next assert.
	 */
	void click(int id) {
		player.findViewById(id).performClick();
		Host.idle(0);
	}

	/** Plays the drawer's slide frame by frame, as drawing would. */
	void frames() {
		// 60 frames of 16 ms, about a second of sliding.
		for (int i = 0; i < 60; i++) {
			Host.idle(16);
			player.drawerLayout.computeScroll();
		}
	}

	static Menu menu(android.app.Activity activity) {
		// A PopupMenu's menu serves as a Menu the activity can fill, so items can be looked up and
		// their checked state read.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	String line(int index) {
		return player.lyricsAdapter.getItem(index).toString();
	}

	@Test
	public void drawerSwitchesAarti() {
		// Four aartis are listed, and item 2 becomes current, with its lyrics and its length
		// shown. 1322548 ms is 22 min 2.5 s, formatted 22:02.
		assertEquals(4, player.drawerList.getAdapter().getCount());
		player.drawerLayout.openDrawer(player.drawerList);
		frames();
		player.drawerList.performItemClick(null, 2, 2);
		frames();
		assertEquals(2, AartiApp.getCurrentIndex());
		assertEquals("sanj jhali dip lava", line(0));
		assertEquals(AartiUtils.formatTime(1322548), player.totalTimeText.getText().toString());
	}

	@Test
	public void playPauseAndBackgroundPlayback() {
		// The stop button is hidden while nothing has played.
		assertEquals(View.GONE, player.stopButton.getVisibility());
		click(R.id.button_play_pause);
		AartiAudioService service = AartiPlayerActivity.audioService;
		assertTrue(service.isPlaying());
		// Playing keeps the screen on, and pausing clears the flag.
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(R.id.button_play_pause);
		assertFalse(service.isPlaying());
		assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		click(R.id.button_play_pause);
		// Back then stop unbinds the activity, yet the started service keeps playing, and the back
		// press shows back_button_message.
		player.onBackPressed();
		controller.pause().stop();
		assertEquals(app.getString(R.string.back_button_message), ShadowToast.getTextOfLatestToast());
		assertFalse(player.serviceBound);
		assertTrue(service.isPlaying());
		controller.restart();
		// Restarting leaves the list with one footer, not a second.
		assertEquals(1, player.lyricsList.getFooterViewsCount());
	}

	@Test
	public void lyricsFollowPlaybackWithTitlesInTheActionBar() {
		click(R.id.button_play_pause);
		// At 91 s the 90 s line (index 3) is highlighted, and the action bar title is the
		// subtitle, pahile pad; with ACTIONBAR_SUBTITLE off there is no subtitle.
		Host.idle(91000);
		assertEquals(3, player.lyricsAdapter.getHighlightedPosition());
		assertEquals("pahile pad", player.getSupportActionBar().getTitle().toString());
		assertNull(player.getSupportActionBar().getSubtitle());
		prefs.setValue(PrefKey.ACTIONBAR_SUBTITLE, true);
		// At 481 s the 480 s line (index 5) is highlighted; with the preference on, the title
		// becomes the aarti title and the subtitle dusare pad.
		Host.idle(390000);
		assertEquals(5, player.lyricsAdapter.getHighlightedPosition());
		assertEquals("kakad aarti", player.getSupportActionBar().getTitle().toString());
		assertEquals("dusare pad", player.getSupportActionBar().getSubtitle().toString());
	}

	@Test
	public void seekSnapsAndButtonsGoByLineSecondsAarti() {
		SeekBarListener listener = new SeekBarListener(player);
		// 75 s snaps back to its line's start at 60 s, index 2; fast forward and rewind then go to
		// the next and previous line starts, 90 s and 60 s.
		player.seekBar.setProgress(75000);
		listener.onStopTrackingTouch(player.seekBar);
		assertEquals(60000, player.seekBar.getProgress());
		assertEquals(2, player.lyricsAdapter.getHighlightedPosition());
		click(R.id.button_fast_forward);
		assertEquals(90000, player.seekBar.getProgress());
		click(R.id.button_rewind);
		assertEquals(60000, player.seekBar.getProgress());
		// With FF_REW_CONSTANT the buttons move a fixed 5 s, so 60 s becomes 65 s.
		prefs.setValue(PrefKey.FF_REW_CONSTANT, true);
		click(R.id.button_fast_forward);
		assertEquals(65000, player.seekBar.getProgress());

		click(R.id.button_play_pause);
		click(R.id.button_fast_forward);
		// While playing, fast forward moves the player itself, from 65 s to 70 s within 100 ms.
		assertEquals(70000, AartiPlayerActivity.audioService.getCurrentPosition(), 100);
		// Paused after playing, the bar and the line follow each seek, not the player's old position.
		click(R.id.button_play_pause);
		prefs.setValue(PrefKey.FF_REW_CONSTANT, false);
		click(R.id.button_rewind);
		assertEquals(30000, player.seekBar.getProgress());
		assertEquals(1, player.lyricsAdapter.getHighlightedPosition());
		// Line rewinds from about 70 s give 30 s, then 5 s, the first line, and fast forward
		// returns to 30 s.
		click(R.id.button_rewind);
		assertEquals(5000, player.seekBar.getProgress());
		assertEquals(0, player.lyricsAdapter.getHighlightedPosition());
		click(R.id.button_fast_forward);
		assertEquals(30000, player.seekBar.getProgress());
		assertEquals(1, player.lyricsAdapter.getHighlightedPosition());
		click(R.id.button_play_pause);
		// Next and previous switch aarti, 0 to 1 and back.
		click(R.id.button_next);
		assertEquals(1, AartiApp.getCurrentIndex());
		assertEquals("gheuni pancharati", line(0));
		click(R.id.button_previous);
		assertEquals(0, AartiApp.getCurrentIndex());

		// With SUBTITLE_JUMP, next goes from the start to the 5 s subtitle, then to the 480 s one
		// (within 5 s). With no subtitle left, the third press moves to aarti 1.
		prefs.setValue(PrefKey.SUBTITLE_JUMP, true);
		click(R.id.button_next);
		click(R.id.button_next);
		assertEquals(480000, AartiPlayerActivity.audioService.getCurrentPosition(), 5000);
		click(R.id.button_next);
		assertEquals(1, AartiApp.getCurrentIndex());
	}

	@Test
	public void scriptFontAndFontSize() {
		// Position 0 is Devanagari, the first display name; choosing it saves the name and reloads
		// the lyrics in that script.
		player.languageSpinner.setSelection(0);
		Host.idle(0);
		assertEquals(Script.DEVANAGARI.getDisplayName(), prefs.getString(PrefKey.LANGUAGE_MAIN));
		assertEquals("जय जय साईनाथ", line(0));
		player.fontSpinner.setSelection(player.fontNames.indexOf(Font.LOHIT_HI.getDisplayName()));
		Host.idle(0);
		assertEquals(Font.LOHIT_HI.getDisplayName(), prefs.getString(PrefKey.FONT_NAME_MAIN));
		assertEquals(Font.LOHIT_HI.getTypeface(player), player.typeface);
		// Two increases and one decrease leave a deviation of 1, and reset returns it to 0.
		click(R.id.font_size_increase);
		click(R.id.font_size_increase);
		click(R.id.font_size_decrease);
		assertEquals(1, prefs.getInt(PrefKey.FONT_SIZE_DEVIATION_MAIN));
		click(R.id.font_size_reset);
		assertEquals(0, prefs.getInt(PrefKey.FONT_SIZE_DEVIATION_MAIN));
	}

	@Test
	public void menuTogglesAreKeptAndTheMediaBarHides() {
		Menu menu = menu(player);
		// Each toggle is handled (true) and turns its preference on, hiding the font settings,
		// decoration and images.
		int[] toggles = { R.id.action_hide_font_settings, R.id.action_hide_decoration, R.id.action_hide_images,
				R.id.action_ff_rew_constant, R.id.action_subtitle_jump, R.id.action_actionbar_subtitle };
		for (int id : toggles)
			assertTrue(player.onOptionsItemSelected(menu.findItem(id)));
		assertEquals(View.GONE, player.settingsLayout.getVisibility());
		assertEquals(View.GONE, player.bellLeftImage.getVisibility());
		assertEquals(View.GONE, player.imageContainer.getVisibility());
		assertTrue(prefs.getBoolean(PrefKey.FF_REW_CONSTANT) && prefs.getBoolean(PrefKey.SUBTITLE_JUMP)
				&& prefs.getBoolean(PrefKey.ACTIONBAR_SUBTITLE));
		// A newly built menu shows every toggle checked, so the menu takes its state from the
		// preferences.
		for (int id : toggles)
			assertTrue(menu(player).findItem(id).isChecked());

		// After 6 s without a touch the media bar hides, and a touch brings it back. Once pinned,
		// it stays through another 6 s.
		Host.idle(6000);
		assertEquals(View.GONE, player.mediaBar.getVisibility());
		player.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		Host.idle(1000);
		assertEquals(View.VISIBLE, player.mediaBar.getVisibility());
		click(R.id.button_pin);
		assertTrue(prefs.getBoolean(PrefKey.MEDIA_BAR_PIN));
		Host.idle(6000);
		assertEquals(View.VISIBLE, player.mediaBar.getVisibility());
	}

	@Test
	public void picturesRotateAndTheBackgroundComesFromTheExpansionFile() {
		// Three pictures in all, split between loaded paths and those still pending.
		assertEquals(3, player.imagePaths.size() + player.pendingItems.size());
		assertTrue(player.rootLayout.getBackground() instanceof BitmapDrawable);
		int shown = player.imageSwitcher.getDisplayedChild();
		// Each 9 s wait shows the other of the switcher's two children, so two waits return to the
		// first.
		Host.idle(9000);
		assertEquals(1 - shown, player.imageSwitcher.getDisplayedChild());
		Host.idle(9000);
		assertEquals(shown, player.imageSwitcher.getDisplayedChild());
	}

	@Test
	public void bellSequencesSetTheSystemFontForAllScripts() {
		// Five left taps and then five right taps turn on ENABLE_SYSTEM_FOR_ALL.
		for (char bell : "LLLLLRRRRR".toCharArray())
			click(bell == 'L' ? R.id.bell_left : R.id.bell_right);
		// From API 18 on the system font is always offered for every script.
		assertTrue(prefs.getBoolean(PrefKey.ENABLE_SYSTEM_FOR_ALL));
		assertEquals(Font.SYSTEM.getDisplayName(), player.fontNames.get(0));
	}

	@Test
	public void completionsLeadToTheRateThenTheSharePrompt() {
		// From 7, two completed plays bring up the rate prompt, which resets RATE_COUNT to 0, and
		// its negative button marks RATED.
		prefs.setValue(PrefKey.RATE_COUNT, 7);
		for (int play = 0; play < 2; play++) {
			click(R.id.button_play_pause);
			// Seeking to 1590 s and idling a second runs the audio to its end, so onCompletion
			// counts the play.
			AartiPlayerActivity.audioService.seekTo(1590000);
			Host.idle(1000);
		}
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.rate_me_title), shadowOf(rate).getTitle().toString());
		assertEquals(0, prefs.getInt(PrefKey.RATE_COUNT));
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle(0);
		assertTrue(prefs.getBoolean(PrefKey.RATED));

		// At COMPLETE_PLAY_COUNT 50, one more completion brings up the share prompt, and its
		// positive button opens a chooser.
		prefs.setValue(PrefKey.COMPLETE_PLAY_COUNT, 50);
		click(R.id.button_play_pause);
		AartiPlayerActivity.audioService.seekTo(1590000);
		Host.idle(1000);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.share_description), shadowOf(share).getMessage().toString());
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

		// The rate menu item opens the market page for the app's own package.
		player.onOptionsItemSelected(menu(player).findItem(R.id.action_rate_me));
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
	}
}
