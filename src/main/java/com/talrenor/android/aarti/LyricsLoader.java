/*
 * Parses timed lyrics from the asset lyrics/<lyricsFile>/<script filename>, where each line has
 * the form "[time]" with an optional "+" or "-", then text. "[title]" and "[subtitle]" lines wait
 * for the next timed line and take its time. loadLyrics fills lines, subtitles and titles in
 * ascending time order. The query methods map a playback cursor in milliseconds to a line index,
 * neighbouring start times, or the current title and subtitle by scanning these lists backwards.
 * readLyrics separately builds one HTML-style string for static reading.
 */
package com.talrenor.android.aarti;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrenor.android.aarti.activity.AartiPlayerActivity;
import com.talrenor.android.aarti.logging.AartiLogger;
import com.talrenor.android.aarti.shirdi.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsLoader {
	public static final String TAG = LyricsLoader.class.getSimpleName();

	/**
	 * Start times are strictly increasing (loadLyrics enforces this), and lineIndexAt's backward
	 * scan relies on that order.
	 */
	private final ArrayList<LyricsLine> lines;
	private final ArrayList<LyricsLine> subtitles;
	private final ArrayList<LyricsLine> titles;

	private int cursor;
	/**
	 * A parsed title or subtitle waits here until the next timed line supplies its start time.
	 */
	private LyricsLine pendingSubtitle;
	private LyricsLine pendingTitle;
	/**
	 * Guards clearing and filling the three lists while a file loads.
	 */
	private final Object lock = new Object();
	private final Context context;
	private Script currentScript;
	private Aarti currentAarti;
	/**
	 * This is null, so getSubtitleAt returns null when no subtitle starts at or before the current
	 * line.
	 */
	private static final String fallbackText = Constants.TAG;

	/**
	 * Access the {@link Lyrics} using {@link #getLines()} and other methods for
	 * reading specific aspects of the lyrics, e.g., {@link #getTitleAt(int)},
	 * {@link #getSubtitleAt(int)}, etc...
	 */
	public LyricsLoader(Context context) {
		cursor = 0;
		pendingSubtitle = null;
		pendingTitle = null;
		lines = new ArrayList<LyricsLine>();
		subtitles = new ArrayList<LyricsLine>();
		titles = new ArrayList<LyricsLine>();
		this.context = context;
	}

	public ArrayList<LyricsLine> getLines() {
		return lines;
	}

	public int getLineTime(int cursor) {
		// Before the first line the index defaults to 0, giving the first line's time; with no
		// lines, 0 is returned.
		int index = indexAt(cursor);
		if (lines.size() <= index)
			return 0;
		return lines.get(index).time;
	}

	/**
	 * Index of the line after the one under the cursor: 0 before the first line, def on the last
	 * line or with no lines.
	 */
	public int nextIndex(int cursor, int def) {
		// With lines at 0, 5000 and 9000, cursor 6000 gives current 1 and returns 2, while cursor
		// 9500 is on the last line and returns def.
		int current = lineIndexAt(cursor, -1);
		if (current == -1) {
			return (lines.size() > 0) ? 0 : def;
		}
		if (current != (lines.size() - 1))
			return current + 1;
		return def;
	}

	public String textAt(int cursor, ArrayList<LyricsLine> lyricsLines, String def) {
		// Snaps the cursor to its line's start time, so titles and subtitles switch only on line
		// boundaries. For cursor 6200 inside a line starting at 5000, only entries at 5000 or
		// earlier qualify.
		cursor = getLineTime(cursor);
		for (int i = lyricsLines.size() - 1; i >= 0; i--) {
			if (lyricsLines.get(i).time <= cursor) {
				return lyricsLines.get(i).text;
			}
		}

		return def;
	}

	public int indexAt(int cursor) {
		return lineIndexAt(cursor, 0);
	}

	public int nextStartTime(int cursor, int def) {
		int nextIndex = nextIndex(cursor, -1);

		if (nextIndex != -1)
			return lines.get(nextIndex).time;

		return def;
	}

	public String getSubtitleAt(int cursor) {
		return textAt(cursor, subtitles, fallbackText);
	}

	public int previousStartTime(int cursor, int def) {
		int previousPos = previousIndex(cursor, -1);
		if (previousPos != -1) {
			return lines.get(previousPos).time;
		}
		return def;
	}

	public String getTitleAt(int cursor) {
		// Before the first title's time, the first title is still shown; the result is "" only
		// when the file has no titles.
		String defaultTitle = titles.size() > 0 ? titles.get(0).text
				: "";
		return textAt(cursor, titles, defaultTitle);
	}

	public int previousIndex(int cursor, int def) {
		// Returns def on the first line or before any line, because there is no earlier line to go
		// back to.
		int last = lineIndexAt(cursor, -1);
		return (last > 0) ? (last - 1) : def;
	}

	/**
	 * Returns the start time of the last subtitle that starts more than 3000 ms
	 * before the cursor, or -1 if there is none.
	 */
	public int previousSubtitleTime(int cursor) {
		// Cursor 10000 gives limit 7000 and returns the latest subtitle starting strictly before
		// 7000; a cursor under 3000 clamps the limit to 0.
		int limit = cursor - 3000;

		if (cursor < 3000)
			limit = 0;
		for (int i = subtitles.size() - 1; i >= 0; i--) {
			if (!(subtitles.get(i).time < limit))
				continue;
			return subtitles.get(i).time;
		}

		return -1;
	}

	/**
	 * Returns the start time of the first subtitle that starts more than 3000
	 * ms after the cursor, or -1 if there is none.
	 */
	public int nextSubtitleTime(int cursor) {
		for (int i = 0; i < subtitles.size(); i++) {
			// Strictly greater: for cursor 4000, a subtitle at 7000 is passed over and one at 7001
			// is returned.
			if (!(subtitles.get(i).time > (cursor + 3000)))
				continue;
			return subtitles.get(i).time;
		}

		return -1;
	}

	public int lineIndexAt(int cursor, int def) {
		// Linear scan from the end; the first line starting at or before the cursor is the current
		// one.
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).time <= cursor)
				return i;
		}

		return def;
	}

	/**
	 * Loads the timed lyrics of the current aarti for the given script.
	 */
	public boolean loadLyrics(Script inScript, Context context,
			boolean forceLoad) {

		try {
			// Compares the aarti by reference; a skip returns false, the same value as a failure.
			if (currentScript != null && currentScript == inScript
					&& currentAarti == AartiApp.getCurrentAarti()) {
				AartiLogger
						.debug(TAG, "Lyrics already loaded. Skipping...");
				return false;
			}
			currentScript = inScript;
			synchronized (lock) {
				lines.clear();
				subtitles.clear();
				titles.clear();
				// With no script the lists hold a single error line at time 0, so views still show
				// a message.
				if (inScript == null) {
					lines.add(new LyricsLine(0, context
							.getString(R.string.error_loading_lyrics)));
					AartiLogger
							.warn(TAG,
									"Script value not provided for loading lyrics");

					return false;
				}
			}

			// If no aarti is selected, this is null, and getLyricsFile throws; the outer catch
			// then shows lyrics_load_error and returns false.
			currentAarti = AartiApp.getCurrentAarti();
			String lyricsFile = "lyrics/" + currentAarti.getLyricsFile();

			Scanner scanner = null;
			try {
				InputStream in = context.getAssets().open(
						lyricsFile + "/" + inScript.getFilename());
				scanner = new Scanner(in);
				// Group 1 is the text inside the brackets (up to the first ']'), group 2 is an
				// optional + or -, and group 3 is the rest. find() lets the bracket start anywhere
				// in the line, so "[title] Aarti" gives "title", "" and "Aarti".
				Pattern p = Pattern
						.compile("\\[([\\w\\W]*?)\\]((?:\\+|\\-)?)\\s*([\\w\\W]+)");
				// Starts at -1 so a first line at time 0 is accepted; a later time equal to or
				// earlier than this one drops its line, including "+" continuations.
				int currentTime = -1;
				while (scanner.hasNextLine()) {
					String line = scanner.nextLine().trim();
					if (TextUtils.isEmpty(line))
						continue;
					Matcher m = p.matcher(line);
					if (!m.find()) {
						AartiLogger.debug(AartiPlayerActivity.TAG,
								"Unsupported lyrics line format: " + line);
						continue;
					}
					String time = m.group(1);
					String append = m.group(2);
					String text = m.group(3).trim();

					synchronized (lock) {

						if (inScript == Script.ENGLISH)
							text = text.toLowerCase(Locale.ENGLISH);

						// Keywords match case-insensitively. A second title before any timed line
						// replaces the first, and a title or subtitle still pending at the end of
						// the file is not added.
						if (time.toLowerCase(Locale.ENGLISH).equals("title")) {
							pendingTitle = new LyricsLine(0, text);
						} else if (time.toLowerCase(Locale.ENGLISH).equals(
								"subtitle")) {
							// MAX_VALUE is only a placeholder; the next timed line overwrites it.
							pendingSubtitle = new LyricsLine(Integer.MAX_VALUE,
									text);
						} else {
							int millis = AartiUtils.toMillis(time);
							if (millis == -1)
								continue;
							else if (currentTime < millis) {
								currentTime = millis;
							} else {
								AartiLogger
										.warn(TAG,
												"Lyrics not in order on/before line"
														+ " " + time + " ("
														+ text
														+ "). Skipping...");

								continue;
							}

							// Only "+" merges, and "-" behaves like no marker. Lines at 10000 "a"
							// and 12000 "+ b" become one line "a b" starting at 10000, though
							// currentTime advances to 12000.
							if (!TextUtils.isEmpty(append) && append.equals("+")
									&& lines.size() > 0) {
								LyricsLine lyricsLine = lines
										.get(lines.size() - 1);
								lyricsLine.text = lyricsLine.text + " " + text;
							} else {
								lines.add(new LyricsLine(currentTime, text));
							}

							// A pending subtitle or title takes this line's time even when the
							// line was merged into the previous one.
							if (pendingSubtitle != null) {
								pendingSubtitle.time = millis;
								subtitles.add(pendingSubtitle);
								pendingSubtitle = null;
							}
							if (pendingTitle != null) {
								pendingTitle.time = millis;
								titles.add(pendingTitle);
								pendingTitle = null;
							}
						}

					}
				}
			} catch (Exception e) {
				// A failure partway through leaves the lists partly filled with the lines read so
				// far.
				AartiLogger.logException(AartiPlayerActivity.TAG,
						"Error scanning input.", e);
				Toast.makeText(this.context,
						this.context.getString(R.string.lyrics_scan_error),
						Toast.LENGTH_SHORT).show();
				return false;
			} finally {
				if (scanner != null) {
					try {
						// Closing the Scanner also closes the asset stream it wraps.
						scanner.close();
					} catch (Exception e) {
						AartiLogger.logException(TAG,
								"Error closing scanner", e);
					}
				}
			}
		} catch (Exception e) {
			AartiLogger
					.warn(TAG,
							"Utility loadLyricsUsingFilename error");
			Toast.makeText(this.context,
					this.context.getString(R.string.lyrics_load_error),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;

	}

	/**
	 * Each non-"+" line starts with "<br />", "+" lines join with a space, and titles and
	 * subtitles are wrapped in <big>. Read errors are only logged, and whatever was read so far is
	 * returned. A null current aarti throws NullPointerException to the caller, because that
	 * lookup sits outside the try.
	 */
	public static Lyrics readLyrics(Context context, Script language) throws IOException {

		Lyrics lyrics = new Lyrics();

		String filename = language.getFilename();
		String lyricsFile = "lyrics/" + AartiApp.getCurrentAarti().getLyricsFile();
		String inAsset = lyricsFile + "/" + filename;
		StringBuilder sb = new StringBuilder();
		Scanner scanner = null;

		try {
			InputStream in = context.getAssets().open(inAsset);
			scanner = new Scanner(in);
			Pattern p = Pattern
					.compile("\\[([\\w\\W]*?)\\]((?:\\+|\\-)?)\\s*([\\w\\W]+)");

			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				Matcher m = p.matcher(line);
				if (m.find()) {
					String time = m.group(1);
					String append = m.group(2);
					String text = m.group(3).trim();

					if (time != null) {
						time = time.trim();
						time = time.toLowerCase(Locale.ENGLISH);

						if (language == Script.ENGLISH)
							text = text.toLowerCase(Locale.ENGLISH);

						if (time.equals("subtitle")) {
							text = "<big>".concat(text).concat("</big>");
						} else if (time.equals("title")) {
							lyrics.title = text;
							text = "<big>".concat(text).concat("</big>");
						}
					}

					// "[a] x" followed by "[b]+ y" appends "<br />x y".
					sb.append((TextUtils.isEmpty(append) || append.equals("-")) ? ("<br />" + text)
							: (" " + text));

				} else {
					// A blank line adds an extra break for paragraph spacing; any other unmatched
					// line is dropped.
					if (line == null || TextUtils.isEmpty(line.trim())) {
						sb.append("<br />");
					} else {
						AartiLogger.debug(TAG,
								"Unsupported lyrics line format: " + line);
					}

				}
			}
		} catch (Exception e) {
			AartiLogger.logException(TAG,
					"Error loading lyrics for reading", e);
		} finally {
			if (scanner != null) {
				try {
					scanner.close();
				} catch (Exception e) {
					AartiLogger.logException(TAG,
							"Error closing scanner", e);
				}
			}
		}

		lyrics.text = sb.toString();
		return lyrics;
	}
}
