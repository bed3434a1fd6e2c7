/*
 * Drives the player's menu under Robolectric to open the info screens and the reading view. It
 * then checks the reader's lyrics, spinners, font size, hide options, share and rate actions, and
 * that its choices carry over to the next opening. Each test starts from a new player made by
 * PlayerTest.start.
 */
package com.talrenor.android.aarti.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import com.talrenor.android.aarti.AppPreferences;
import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.Host;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.Script;
import com.talrenor.android.aarti.shirdi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The info screens and the reading view, both opened from the player's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	Application app;
	AartiPlayerActivity player;

	@Before
	public void startPlayer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		player = PlayerTest.start(app).get();
	}

	/**
	 * Selects item from the activity's own options menu, takes the activity that selection started
	 * from Host.startNext and returns its text_info text, so one helper serves both the player and
	 * the reader.
	 */
	String info(android.app.Activity from, int item) throws Exception {
		from.onOptionsItemSelected(PlayerTest.menu(from).findItem(item));
		return StartupTest.text(Host.startNext(app), R.id.text_info);
	}

	@Test
	public void infoAndPronunciationFromBothMenus() throws Exception {
		assertTrue(info(player, R.id.action_info).contains("aarti"));
		assertTrue(info(player, R.id.action_pronunciation).startsWith("Pronunciation guide"));
		// The reader is reached through the player's menu and must offer the same two info items
		// the player does.
		player.onOptionsItemSelected(PlayerTest.menu(player).findItem(R.id.action_show_reading_view));
		AartiReadActivity reader = (AartiReadActivity) Host.startNext(app);
		assertTrue(info(reader, R.id.action_info).contains("aarti"));
		assertTrue(info(reader, R.id.action_pronunciation).startsWith("Pronunciation guide"));
	}

	@Test
	public void readingViewShowsTheWholeLyricsWithItsOwnSettings() throws Exception {
		player.onOptionsItemSelected(PlayerTest.menu(player).findItem(R.id.action_show_reading_view));
		AartiReadActivity reader = (AartiReadActivity) Host.startNext(app);
		AppPreferences prefs = new AppPreferences(app);
		String text = reader.lyricsView.getText().toString();
		assertTrue(text.contains("jaya jaya sainath") && text.contains("dusare pad") && text.contains("jaya jaya sai baba"));
		assertEquals("kakad aarti", reader.getSupportActionBar().getTitle().toString());
		// Romanised lyrics in SANSKRIT_2003 are pinned as the defaults before anything is changed.
		assertEquals(Font.SANSKRIT_2003.getDisplayName(), reader.fontSpinner.getSelectedItem().toString());

		// Index 0 of the language spinner is Devanagari, as the reopened reader confirms below;
		// the font index is looked up by display name, so it follows fontNames' order.
		reader.languageSpinner.setSelection(0);
		reader.fontSpinner.setSelection(reader.fontNames.indexOf(Font.LOHIT_HI.getDisplayName()));
		// The looper is idled so the selections have taken effect before the text, typeface and
		// saved font name are read.
		Host.idle(0);
		assertTrue(reader.lyricsView.getText().toString().contains("जय जय साईनाथ"));
		assertEquals(Font.LOHIT_HI.getTypeface(reader), reader.lyricsView.getTypeface());
		assertEquals(Font.LOHIT_HI.getDisplayName(), prefs.getString(PrefKey.FONT_NAME_READ_VIEW));

		float size = reader.lyricsView.getTextSize();
		reader.findViewById(R.id.font_size_increase).performClick();
		// One tap of increase adds exactly 1 to the text size, e.g. 20 to 21; reset is checked
		// through the stored deviation going back to 0.
		assertEquals(size + 1, reader.lyricsView.getTextSize(), 0.01);
		reader.findViewById(R.id.font_size_reset).performClick();
		assertEquals(0, prefs.getInt(PrefKey.FONT_SIZE_DEVIATION_READ_VIEW));

		Menu menu = PlayerTest.menu(reader);
		Drawable paper = reader.rootLayout.getBackground();
		reader.onOptionsItemSelected(menu.findItem(R.id.action_hide_background));
		reader.onOptionsItemSelected(menu.findItem(R.id.action_hide_font_settings));
		// Hiding the background swaps the root's drawable, so comparing identity with the earlier
		// one is enough.
		assertTrue(paper != reader.rootLayout.getBackground());
		assertEquals(android.view.View.GONE, reader.settingsLayout.getVisibility());
		assertTrue(prefs.getBoolean(PrefKey.HIDE_BACKGROUND_READ_VIEW) && prefs.getBoolean(PrefKey.HIDE_FONT_SETTINGS_READ_VIEW));

		reader.onOptionsItemSelected(menu.findItem(R.id.action_share));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		reader.onOptionsItemSelected(menu.findItem(R.id.action_rate_me));
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		// With activity checking on, a start that no activity resolves throws, so this second rate
		// tap passes only if the reader handles the failed start itself.
		shadowOf(app).checkActivities(true);
		reader.onOptionsItemSelected(menu.findItem(R.id.action_rate_me));
		shadowOf(app).checkActivities(false);
		reader.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(reader.isFinishing());

		// A second reader opened from the same player must show the Devanagari and Lohit choices
		// saved above.
		player.onOptionsItemSelected(PlayerTest.menu(player).findItem(R.id.action_show_reading_view));
		reader = (AartiReadActivity) Host.startNext(app);
		assertEquals(Script.DEVANAGARI.getDisplayName(), reader.languageSpinner.getSelectedItem().toString());
		assertEquals(Font.LOHIT_HI.getDisplayName(), reader.fontSpinner.getSelectedItem().toString());
		assertEquals(Font.LOHIT_HI.getDisplayName(), prefs.getString(PrefKey.FONT_NAME_READ_VIEW));
	}
}
