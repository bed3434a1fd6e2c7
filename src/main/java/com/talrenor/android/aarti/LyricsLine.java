package com.talrenor.android.aarti;

/**
 * One timed line of lyrics: its start time in milliseconds and its text. LyricsLoader changes
 * both after creation (titles take the time of the next line, "+" lines join the text).
 */
class LyricsLine {
	int time;
	String text;

	LyricsLine(int time, String text) {
		this.time = time;
		this.text = text;
	}

	/**
	 * The lyrics list shows each line through toString.
	 */
	@Override
	public String toString() {
		return text;
	}
}
