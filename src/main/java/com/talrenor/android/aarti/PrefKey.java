/*
 * Lists each stored setting with its storage key, a default kept as text, and the Java type of
 * that default. The type picks one of three constructors, and AppPreferences checks it before
 * reading or writing, using the typed getters here for defaults.
 */
package com.talrenor.android.aarti;

import java.lang.reflect.Type;

public enum PrefKey {

	COMPLETE_PLAY_COUNT("completePlayCount", 0),
	COMPLETION_COUNT("completionCount", 0), PLAY_COUNT("playCount", 0), RATE_COUNT(
			"rate_count", 0),
	RATED("rate", false), // has already been rated
	CURRENT_AARTI("current_aarti", 0), // last playing aarti index
	PRONUNCIATION("pronunciation_guide", false),
	
	OTHER_DISABLED_TEMP("other_disabled_temp", false),
	
	/**
	 * These two defaults are computed from Script and Font when the enum is first initialised.
	 */
	LANGUAGE_MAIN("playLanguage", Script.getDefault().getDisplayName()), FONT_NAME_MAIN(
			"playFont", Font.defaultFontName()), FONT_SIZE_DEVIATION_MAIN(
			"playFontSize", 0), HIDE_BACKGROUND_MAIN("playHideBackground",
			false), HIDE_FONT_SETTINGS_MAIN("playHideSettings", false), HIDE_DECORATION(
			"playDecoration", false),
	HIDE_IMAGES_MAIN("playHideImages", false), SUBTITLE_JUMP("subtitleJump",
			false),
	ACTIONBAR_SUBTITLE("actionbarSubtitle", false), FF_REW_CONSTANT(
			"ffRewConstant", false),
	ENABLE_SYSTEM_FOR_ALL("systemForAll", false),

	LANGUAGE_READ_VIEW("readLanguage", Script.getDefault().getDisplayName()), FONT_NAME_READ_VIEW(
			"readFont", Font.defaultFontName()), FONT_SIZE_DEVIATION_READ_VIEW(
			"readFontSize", 0), HIDE_BACKGROUND_READ_VIEW("readHideBackground",
			false), HIDE_FONT_SETTINGS_READ_VIEW("readHideSettings", false), MEDIA_BAR_PIN(
			"mediaBarPin", false),

	HIDE_OLD_ANDROID_TOAST("hideOldAndroidToast", false),
	WHATS_NEW("whats_new", 1);

	/**
	 * key is the SharedPreferences name, and AppPreferences reads this field and valueType
	 * directly.
	 */
	String key;
	String defaultValue;
	Type valueType;

	/**
	 * Each overload sets valueType from the default's Java type, so a 0 default makes an Integer
	 * key and false makes a Boolean key.
	 */
	PrefKey(final String key, final int defaultValue) {
		this.key = key;
		this.defaultValue = String.valueOf(defaultValue);
		this.valueType = Integer.class;
	}

	PrefKey(final String key, final String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.valueType = String.class;
	}

	PrefKey(final String key, final boolean defaultValue) {
		this.key = key;
		this.defaultValue = String.valueOf(defaultValue);
		this.valueType = Boolean.class;
	}

	public String getKey() {
		return key;
	}

	boolean getBoolean() {
		if (valueType != Boolean.class) {
			throw new RuntimeException(getKey()
					+ " is not a boolean value");
		}
		// parseBoolean returns true only for the text "true", ignoring case, which matches what
		// String.valueOf stored.
		return Boolean.parseBoolean(defaultValue);
	}

	String getString() {
		if (valueType != String.class) {
			throw new RuntimeException(getKey()
					+ " is not a string value");
		}
		return defaultValue;
	}

	public int getInt() {
		if (valueType != Integer.class) {
			throw new RuntimeException(getKey()
					+ " is not an integer value");
		}
		// Parses the stored text back, so WHATS_NEW stores "1" and returns 1.
		return Integer.parseInt(defaultValue);
	}
}
