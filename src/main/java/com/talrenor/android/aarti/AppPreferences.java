/*
 * Gives typed access to one private SharedPreferences file, keyed by PrefKey. Each getter throws
 * RuntimeException unless the key was declared with the matching type, and falls back to the key's
 * own default. setValue picks its writer from the same type.
 */
package com.talrenor.android.aarti;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrenor.android.aarti.logging.AartiLogger;

public class AppPreferences {

	public static final String TAG = AppPreferences.class.getSimpleName();

	private final Context context;

	public AppPreferences(Context context) {
		this.context = context;
	}

	public boolean getBoolean(final PrefKey prefKey) {
		if (prefKey.valueType != Boolean.class) {
			throw new RuntimeException(prefKey.key + " is not a boolean value");
		}
		return getPrefs().getBoolean(prefKey.getKey(), prefKey.getBoolean());
	}

	public String getString(final PrefKey prefKey) {
		if (prefKey.valueType != String.class) {
			throw new RuntimeException(prefKey.key + " is not a string value");
		}
		return getPrefs().getString(prefKey.getKey(), prefKey.getString());
	}

	public int getInt(final PrefKey prefKey) {
		if (prefKey.valueType != Integer.class) {
			throw new RuntimeException(prefKey.key + " is not an integer value");
		}
		return getPrefs().getInt(prefKey.getKey(), prefKey.getInt());
	}

	private void putInt(final PrefKey key, final int val) {
		// commit() writes synchronously before returning, so each put reaches storage at once.
		getPrefs().edit().putInt(key.getKey(), val).commit();
	}

	private void putString(final PrefKey key, final String val) {
		getPrefs().edit().putString(key.getKey(), val).commit();
	}

	private void putBoolean(final PrefKey key, final boolean val) {
		getPrefs().edit().putBoolean(key.getKey(), val).commit();
	}

	SharedPreferences getPrefs() {
		// Every call looks up the file by name again instead of caching it.
		return context.getSharedPreferences("ShirdiSaiBaba",
				Context.MODE_PRIVATE);
	}

	/**
	 * value must match the key's type: a different object type fails the cast with
	 * ClassCastException, and null fails on unboxing for Integer and Boolean keys.
	 */
	public void setValue(final PrefKey key, final Object value) {
		if (key.valueType == String.class)
			putString(key, (String) value);
		else if (key.valueType == Integer.class)
			putInt(key, (Integer) value);
		else if (key.valueType == Boolean.class)
			putBoolean(key, (Boolean) value);
		else
			AartiLogger.warn(TAG, "Unsupported storage value type: " + value);
	}

}
