/*
 * Checks AartiUtils' time parsing, time formatting and multi-byte asset reading, and the wrapping
 * aarti selection in AartiApp, under Robolectric so assets and preferences are real.
 */
package com.talrenor.android.aarti;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AartiUtilsTest {

	@Test
	public void toMillisReadsTheFirstTimeWithHundredths() {
		// 1 min 5 s plus 30 hundredths is 65000 + 300 = 65300 ms.
		assertEquals(65300, AartiUtils.toMillis("00:01:05.30"));
		// The first hh:mm:ss.cc counts, even inside brackets and before a later time: 3600000 +
		// 120000 + 3000 + 10 = 3723010.
		assertEquals(3723010, AartiUtils.toMillis("[01:02:03.01]+ text 00:00:01.00"));
		// A one-digit hour does not match, giving -1.
		assertEquals(-1, AartiUtils.toMillis("1:02:03.01"));
	}

	@Test
	public void formatTimeShowsHoursOnlyWhenThere() {
		assertEquals("1:02:05", AartiUtils.formatTime(3725000));
		// 65999 ms shows as 01:05, so part seconds are cut, not rounded.
		assertEquals("01:05", AartiUtils.formatTime(65999));
		assertEquals("00:00", AartiUtils.formatTime(0));
	}

	@Test
	public void assetTextInAMultiByteScriptIsReadWhole() {
		String text = AartiUtils.readAssetText("lyrics/kaakad/lyric/marathi.txt", RuntimeEnvironment.getApplication());
		assertEquals(-1, text.indexOf('\0'));
		assertEquals("[title] काकड आरती", text.substring(0, text.indexOf('\n')));
	}

	@Test
	public void aartiSelectionWrapsAndIsSaved() {
		AartiUtils.populateAartis();
		AartiApp.loadCurrentIndex(RuntimeEnvironment.getApplication());
		// From the loaded index, previous wraps to 3, the last of four aartis, next wraps back to
		// 0, and that index is saved under CURRENT_AARTI.
		AartiApp.previousAarti(RuntimeEnvironment.getApplication());
		assertEquals(3, AartiApp.getCurrentIndex());
		AartiApp.nextAarti(RuntimeEnvironment.getApplication());
		assertEquals(0, AartiApp.getCurrentIndex());
		assertEquals(0, new AppPreferences(RuntimeEnvironment.getApplication()).getInt(PrefKey.CURRENT_AARTI));
		assertEquals("shej/aarti.ogg", AartiApp.getAartis().get(3).getAudioFile());
	}
}
