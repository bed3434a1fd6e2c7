/*
 * Checks the lookups of Font and Script by display name, the font lists offered for each script,
 * and that every font yields a typeface.
 */
package com.talrenor.android.aarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FontScriptTest {

	@Test
	public void fontLookups() {
		assertEquals(Font.LOHIT_HI, Font.fromName("Lohit (hi)"));
		// Names match with case: the lowercase form of the Lohit name gives SANSKRIT_2003, not
		// LOHIT_HI.
		assertEquals(Font.SANSKRIT_2003, Font.fromName("lohit (hi)"));
		// With the flag the system font leads the list; without it only the script's own fonts
		// remain, and a null script leaves just the system font.
		assertEquals(Arrays.asList("SYSTEM Font", "Lohit (hi)", "NotoSans (De)", "Sanskrit2003"), Font.namesForScript(Script.DEVANAGARI, true));
		assertEquals(Arrays.asList("Lohit (hi)", "NotoSans (De)", "Sanskrit2003"), Font.namesForScript(Script.DEVANAGARI, false));
		assertEquals(Font.SYSTEM.getDisplayName(), Font.namesForScript(Script.ENGLISH, true).get(0));
		assertEquals(Arrays.asList("SYSTEM Font"), Font.namesForScript(null, false));
	}

	@Test
	public void everyFontLoads() {
		// SYSTEM maps to the platform serif face, while each other font must load a typeface of
		// its own.
		assertEquals(Typeface.SERIF, Font.SYSTEM.getTypeface(RuntimeEnvironment.getApplication()));
		for (Font font : Font.values()) {
			assertNotNull(font.getTypeface(RuntimeEnvironment.getApplication()));
			if (font != Font.SYSTEM)
				assertNotSame(Typeface.SERIF, font.getTypeface(RuntimeEnvironment.getApplication()));
		}
	}

	@Test
	public void scriptLookupsIgnoreCaseAndFallBackToEnglish() {
		// Script names ignore case, an unknown name gives ENGLISH, and DEVANAGARI leads the
		// display names.
		assertEquals(Script.IAST, Script.fromName("iast (SCHEME)"));
		assertEquals(Script.ENGLISH, Script.fromName("Klingon"));
		assertEquals(Script.DEVANAGARI.getDisplayName(), Script.getDisplayNames()[0]);
	}
}
