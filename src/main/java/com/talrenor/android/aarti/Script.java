package com.talrenor.android.aarti;

import android.text.TextUtils;

/**
 * There are some languages that we have used for making lyrics. If adding a new
 * language, make sure there is a matching txt file in the assets/lyrics
 * folder/ for a particular prayer, i.e. lyrics file should have identical name
 * as provided here.
 */
public enum Script {

	/**
	 * Arguments are display name, whether the script uses diacritics, scheme key, and the lyrics
	 * file name inside each aarti's folder.
	 */
	DEVANAGARI("Devanagari (Marathi/Hindi)", true, "devanagari", "marathi.txt"), ENGLISH(
			"English", false, null, "english.txt"), IAST("IAST (scheme)", true,
			"iast", "IAST.txt"), ITRANS("ITRANS (scheme)", false, "itrans",
			"ITRANS.txt");

	private String displayName;
	private String schemeKey;
	private String filename;
	private boolean diacritic;
	/**
	 * Not final, so reassigning it changes both the fromName fallback and getDefault.
	 */
	static Script defaultScript = ENGLISH;

	/**
	 * Case-insensitive, unlike Font.fromName. An unknown or null name gives defaultScript.
	 */
	public static Script fromName(String name) {
		Script[] languages = values();
		for (Script language : languages) {
			if (language.displayName.equalsIgnoreCase(name))
				return language;
		}
		return defaultScript;
	}

	private Script(String displayName, boolean hasDiacritic, String schemeKey,
			String filename) {
		this.displayName = displayName;
		this.diacritic = hasDiacritic;
		this.schemeKey = schemeKey;
		this.filename = filename;
		// An empty file name fails enum initialisation, which makes the whole enum unusable.
		if (TextUtils.isEmpty(filename))
			throw new RuntimeException(
					"Language text is loaded from file. Filename cannot be empty in Language enum.");
	}

	public static Script getDefault() {
		return defaultScript;
	}

	/**
	 * The order matches values(), so an index here maps back to the same constant.
	 */
	public static String[] getDisplayNames() {
		Script[] languages = Script.values();
		String[] displayNames = new String[languages.length];
		for (int i = 0; i < languages.length; i++) {
			displayNames[i] = languages[i].getDisplayName();
		}
		return displayNames;
	}

	public static final String TAG = Script.class
			.getSimpleName();

	public boolean isDiacriticBased() {
		return diacritic;
	}

	public String getDisplayName() {
		return displayName;
	}

	String getFilename() {
		return filename;
	}

}
