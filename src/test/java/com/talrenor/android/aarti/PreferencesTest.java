/*
 * Checks that each PrefKey carries a type and a default, and that AppPreferences reads and writes
 * through that type. Using a key as the wrong type fails.
 */
package com.talrenor.android.aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void keysKeepTheirTypeAndDefault() {
		assertEquals(0, PrefKey.RATE_COUNT.getInt());
		assertFalse(PrefKey.RATED.getBoolean());
		assertEquals("English", PrefKey.LANGUAGE_MAIN.getString());
		assertEquals("Sanskrit2003", PrefKey.FONT_NAME_READ_VIEW.getString());
		try {
			// A boolean key asked for an int throws, and the message names the key's stored name,
			// here rate.
			PrefKey.RATED.getInt();
			throw new AssertionError("a boolean key gave an int");
		} catch (RuntimeException e) {
			assertEquals("rate is not an integer value", e.getMessage());
		}
	}

	@Test
	public void valuesAreStoredByTheKeysType() {
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		// With nothing stored, WHATS_NEW reads back its default of 1.
		assertEquals(1, prefs.getInt(PrefKey.WHATS_NEW));
		prefs.setValue(PrefKey.RATE_COUNT, 4);
		prefs.setValue(PrefKey.RATED, true);
		prefs.setValue(PrefKey.FONT_NAME_MAIN, "NotoSerif");
		// A fresh AppPreferences reads the 4, so setValue reaches the stored preferences and not
		// just this object.
		assertEquals(4, new AppPreferences(RuntimeEnvironment.getApplication()).getInt(PrefKey.RATE_COUNT));
		assertTrue(prefs.getBoolean(PrefKey.RATED));
		assertEquals("NotoSerif", prefs.getString(PrefKey.FONT_NAME_MAIN));
		// RATE_COUNT lives under rate_count in the underlying SharedPreferences.
		assertEquals(4, prefs.getPrefs().getInt("rate_count", 0));
		try {
			// A string under a boolean key fails as a cast, unlike the getters, which throw with a
			// message naming the key.
			prefs.setValue(PrefKey.RATED, "yes");
			throw new AssertionError("a string went under a boolean key");
		} catch (ClassCastException expected) {
		}
		try {
			prefs.getString(PrefKey.RATED);
			throw new AssertionError("a boolean key gave a string");
		} catch (RuntimeException e) {
			assertEquals("rate is not a string value", e.getMessage());
		}
	}
}
