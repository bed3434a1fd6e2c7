package com.talrenor.android.aarti;

/**
 * Simple class to hold text and title for lyrics.
 */
public class Lyrics {
	/**
	 * An HTML fragment built by readLyrics with <br /> and <big> tags. title stays null when there
	 * is no [title] line.
	 */
	public String text;
	public String title;
}
