/*
 * Loads the English lyrics of the current aarti before each test. It then checks the parsed lines,
 * the titles and subtitles, the time lookups, the error line for a missing script and the HTML
 * reading text against the timings the class comment gives.
 */
package com.talrenor.android.aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lyrics format and the lookups by time, on kaakad/lyric/english.txt: lines at 5, 30, 60, 90
 * and 120 s (a "-" line at 90 s, a "+" line at 150 s), 480 and 600 s; subtitles at 5 and 480 s.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsLoaderTest {
	Application app;
	LyricsLoader loader;

	@Before
	public void load() {
		app = RuntimeEnvironment.getApplication();
		AartiUtils.populateAartis();
		// populateAartis and loadCurrentIndex set the current aarti whose lyrics the loader reads.
		AartiApp.loadCurrentIndex(app);
		loader = new LyricsLoader(app);
		assertTrue(loader.loadLyrics(Script.ENGLISH, app, false));
	}

	@Test
	public void linesTitlesAndJoinedLines() {
		// Seven lines: titles are not lines, and the 150 s "+" line is joined onto the 120 s one
		// at index 4.
		assertEquals(7, loader.getLines().size());
		assertEquals("sai charani thevila matha sadguru sainatha", loader.getLines().get(4).toString());
		assertEquals("kakad aarti", loader.getTitleAt(0));
		// Subtitles start at 5 and 480 s, so 150 s falls under the first; 0 ms, before any
		// subtitle, also gives the first.
		assertEquals("pahile pad", loader.getSubtitleAt(150000));
		assertEquals("dusare pad", loader.getSubtitleAt(500000));
		assertEquals("pahile pad", loader.getSubtitleAt(0));
		// Loading the script already loaded returns false, while a different script loads and
		// returns true.
		assertFalse(loader.loadLyrics(Script.ENGLISH, app, false));
		assertTrue(loader.loadLyrics(Script.DEVANAGARI, app, false));
		assertEquals("जय जय साईनाथ", loader.getLines().get(0).toString());
	}

	@Test
	public void lookupsByTime() {
		assertEquals(5000, loader.getLineTime(0));
		// getLineTime gives the start of the line in play, and 89999 ms is still in the 60 s line.
		assertEquals(60000, loader.getLineTime(89999));
		assertEquals(0, loader.indexAt(0));
		// Before the first line at 5 s there is no line (-1); past the last, index 6 stays in
		// play.
		assertEquals(-1, loader.lineIndexAt(4999, -1));
		assertEquals(6, loader.lineIndexAt(1000000, -1));
		assertEquals(0, loader.nextIndex(0, 9));
		// No line starts after 600 s, so the given 9 comes back.
		assertEquals(9, loader.nextIndex(600000, 9));
		assertEquals(30000, loader.nextStartTime(5000, -1));
		assertEquals(-1, loader.nextStartTime(600000, -1));
		assertEquals(30000, loader.previousStartTime(60000, -1));
		assertEquals(-1, loader.previousStartTime(5000, -1));
		assertEquals(5000, loader.nextSubtitleTime(0));
		assertEquals(480000, loader.nextSubtitleTime(5000));
		// Subtitle steps skip a subtitle less than 3 s away. From 477001 the 480 s one is 2999 ms
		// off, so -1. 482999 goes back to 5 s, 483001 reaches 480 s, and 7999 is too near the
		// first.
		assertEquals(-1, loader.nextSubtitleTime(477001));
		assertEquals(5000, loader.previousSubtitleTime(482999));
		assertEquals(480000, loader.previousSubtitleTime(483001));
		assertEquals(-1, loader.previousSubtitleTime(7999));
		// A loader that has loaded nothing has no next start.
		assertEquals(-1, new LyricsLoader(app).nextStartTime(0, -1));
	}

	@Test
	public void missingScriptLeavesAnErrorLine() {
		assertFalse(loader.loadLyrics(null, app, false));
		// A null script fails, and the first line holds the error_loading_lyrics text.
		assertEquals(app.getString(com.talrenor.android.aarti.shirdi.R.string.error_loading_lyrics), loader.getLines().get(0).toString());
	}

	@Test
	public void readingTextIsHtmlWithBigTitles() throws Exception {
		Lyrics lyrics = LyricsLoader.readLyrics(app, Script.ENGLISH);
		assertEquals("kakad aarti", lyrics.title);
		// Titles are wrapped in big tags, and each line follows a br tag, the very first included.
		assertTrue(lyrics.text.startsWith("<br /><big>kakad aarti</big><br /><big>pahile pad</big><br />jaya jaya sainath"));
		assertTrue(lyrics.text.contains("thevila matha sadguru sainatha"));
		assertTrue(lyrics.text.contains("<br />dip ujalala mandiri<br />ghanta naad hoi"));
	}
}
