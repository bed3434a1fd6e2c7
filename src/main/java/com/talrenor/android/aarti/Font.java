/*
 * Maps each selectable font to a display name, an asset path under fonts/, and the scripts it can
 * render. fromName turns a stored display name back into a font, falling back to SANSKRIT_2003.
 * namesForScript and allNames build lists of display names for pickers. getTypeface loads asset
 * fonts on demand and caches them.
 */
package com.talrenor.android.aarti;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handles loading fonts from assets for custom text based on Devanagari/IAST
 * and other Unicode characters. Make sure to copy the font names here, to the
 * assets/fonts directory.
 */

public enum Font {

	SYSTEM("SYSTEM Font", "System", "", Script.ENGLISH, Script.ITRANS), LOHIT_HI(
			"Lohit (hi)", "lohit_hi", ".ttf", Script.DEVANAGARI), NOTO_SANS_DE(
			"NotoSans (De)", "NotoSansDevanagari-Regular", ".ttf",
			Script.DEVANAGARI), NOTO_SERIF("NotoSerif", "NotoSerif-Regular",
			".ttf", Script.ENGLISH, Script.ITRANS, Script.IAST), SANSKRIT_2003(
			"Sanskrit2003", "Sanskrit2003", ".ttf", Script.ENGLISH,
			Script.ITRANS, Script.IAST, Script.DEVANAGARI), SOURCE_SANS_PRO(
			"SourceSansPro", "SourceSansPro-Regular", ".ttf", Script.ENGLISH,
			Script.ITRANS, Script.IAST), UBUNTU_L("Ubuntu L", "Ubuntu-L", ".ttf",
			Script.ENGLISH, Script.ITRANS), URW_PALLADIO("URW Palladio ITU",
			"paitur", ".ttf", Script.ENGLISH, Script.ITRANS, Script.IAST);

	/**
	 * Holds up to 9 entries, which is more than the 8 fonts, so a loaded asset typeface is never
	 * evicted; SYSTEM is never put in the cache.
	 */
	private static LruCache<Font, Typeface> typefaceCache = new LruCache<Font, Typeface>(
			9);

	private String fontPath;
	private final ArrayList<Script> supportedScripts = new ArrayList<Script>();

	private String displayName;

	/**
	 * Matches display names exactly and case-sensitively; an unknown or null name returns the
	 * default font instead of failing.
	 */
	public static Font fromName(String name) {
		Font[] fonts = values();
		for (int i = 0; i < fonts.length; i++) {
			if (fonts[i].getDisplayName().equals(name))
				return fonts[i];
		}
		return defaultFont();
	}

	private Font(String displayName, String fileName, String extension,
			Script... scripts) {
		this.displayName = displayName;
		supportedScripts.addAll(Arrays.asList(scripts));
		// SYSTEM is the only font with no asset path, which makes getTypeface return
		// Typeface.SERIF for it.
		if ("SYSTEM Font".equalsIgnoreCase(this.displayName)) {
			fontPath = null;
		} else {
			this.fontPath = "fonts/" + fileName + extension;
		}
	}

	public static ArrayList<String> namesForScript(Script script, boolean addSystem) {
		Font[] fonts = values();
		ArrayList<String> selected = new ArrayList<String>();
		if (script != null) {
			for (int i = 0; i < fonts.length; i++) {
				if (fonts[i].supportedScripts.contains(script)) {
					selected.add(fonts[i].getDisplayName());
				}
			}
			// Prepends SYSTEM only when it is not already a match. For DEVANAGARI the result is
			// System, Lohit (hi), NotoSans (De), Sanskrit2003; ENGLISH already includes SYSTEM, so
			// no duplicate is added.
			if (addSystem && !selected.contains(SYSTEM.getDisplayName())) {
				selected.add(0, (SYSTEM.getDisplayName()));
			}
		} else {
			// A null script yields just SYSTEM, whatever addSystem says.
			selected.add(SYSTEM.getDisplayName());
		}
		return selected;
	}

	static Font defaultFont() {
		return SANSKRIT_2003;
	}

	static String defaultFontName() {
		return defaultFont().getDisplayName();
	}

	public static ArrayList<String> allNames() {
		Font[] fonts = values();
		ArrayList<String> selected = new ArrayList<String>();
		for (int i = 0; i < fonts.length; i++) {
			selected.add(fonts[i].getDisplayName());
		}

		return selected;
	}

	public Typeface getTypeface(Context context) {
		Typeface typeface = typefaceCache.get(this);
		if (typeface == null) {
			// SERIF is returned without being cached, so the SYSTEM lookup repeats on every call.
			if (TextUtils.isEmpty(getFontPath()))
				typeface = Typeface.SERIF;
			else {
				typeface = Typeface.createFromAsset(context.getAssets(),
						getFontPath());
				typefaceCache.put(this, typeface);
			}
		}
		return typeface;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	String getFontPath() {
		return fontPath;
	}
}
