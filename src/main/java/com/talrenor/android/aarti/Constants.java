/*
 * Shared TAG constant, set to null; LyricsLoader uses it as fallback subtitle text.
 */
package com.talrenor.android.aarti;

public class Constants {
	static final String TAG = null;
}
