/*
 * Static helpers for the app. They parse and format playback times, frame pictures with a
 * stretched border drawable, read asset text, open the store page, fill the shared aarti list
 * once, and scroll a list to a row. The methods do not call one another, and the only shared state
 * they touch is the list held by AartiApp. toMillis, loadFramedBitmap and readAssetText log
 * failures and return -1 or null instead of throwing.
 */
package com.talrenor.android.aarti;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.widget.ListView;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.talrenor.android.aarti.logging.AartiLogger;
import com.talrenor.android.aarti.shirdi.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AartiUtils {

	public static final String TAG = AartiUtils.class.getSimpleName();
	
	/**
	 * Uses the first hh:mm:ss.cc match anywhere in str, with exactly two digits per field, and
	 * treats the last field as hundredths. For "00:01:02.50" that gives ms 500, s 2, mm 1 and h 0,
	 * so (60 + 2) * 1000 + 500 = 62500. Returns -1 when nothing matches.
	 */
	static int toMillis(final String str) {
		int milliseconds = -1;
		Pattern p = Pattern.compile("([0-9][0-9]):([0-9][0-9]):([0-9][0-9])\\.([0-9][0-9])");
		Matcher m = p.matcher(str);
		if (m.find()) {
			int ms = Integer.parseInt(m.group(4))*10;
			int s = Integer.parseInt(m.group(3));
			int mm = Integer.parseInt(m.group(2));
			int h = Integer.parseInt(m.group(1)); 
			milliseconds = (h*60*60 + mm*60 + s)*1000 + ms;
		} else {
			AartiLogger
					.warn(TAG,
							"Cannot convert to ms. Time format does not match for following string: "
									+ str);
		}
		return milliseconds;
	}

	/**
	 * Returns a new bitmap 10 pixels wider on each side than the resource picture, so a 100x80
	 * picture becomes 120x100 with a 10 pixel frame border.
	 */
	public static Bitmap decorateWithFrame(final int resId,
			final Context context) {
		Bitmap bitmapOrg = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.frame_small);

		Bitmap bitmap = BitmapFactory
				.decodeResource(context.getResources(), resId);

		int padding = 10;
		Bitmap frameWiderBmap = Bitmap.createBitmap(
				bitmap.getWidth() + 2 * padding,
				bitmap.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(frameWiderBmap);

		int toWidth = canvas.getWidth();
		int toHeight = canvas.getHeight();

		// The frame is stretched over the whole canvas first, so the picture drawn next covers its
		// middle; swapping the two draws would hide the picture.
		canvas.drawBitmap(bitmapOrg, null, new RectF(0, 0, toWidth, toHeight),
				null);
		canvas.drawBitmap(bitmap, padding, padding, null);

		canvas.save();

		return frameWiderBmap;
	}

	/**
	 * Frames the picture the same way as decorateWithFrame, but reads it from an entry in the
	 * expansion archive. Returns null if reading throws IOException or if the bytes do not decode,
	 * and closes the stream in either case.
	 */
	public static Bitmap loadFramedBitmap(String filename, Context context, ZipResourceFile archive) {

		Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(), R.drawable.frame_small);

		InputStream pictureInputStream = null;
		Bitmap bitmap = null;
		Bitmap frameWiderBmap = null;
		try {
			pictureInputStream = archive.getInputStream(filename);
			bitmap = BitmapFactory.decodeStream(pictureInputStream);
		
		} catch (IOException e) {
			AartiLogger.logException(TAG, "IOException reading pic: " + filename, e);
			return null;
		} finally {
			if (pictureInputStream != null) {
				try {
					pictureInputStream.close();
				} catch (IOException e) {
					AartiLogger.logException(TAG, "Error closing input stream", e);
				}
			}
		}

		// decodeStream returns null rather than throwing for undecodable data, so this check keeps
		// createBitmap from using a missing bitmap.
		if (bitmap == null) {
			AartiLogger.warn(TAG,
					"Couldn't load pic: " + filename);
			return null;
		}

		int padding = 10;
		frameWiderBmap = Bitmap.createBitmap(
				bitmap.getWidth() + 2 * padding,
				bitmap.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(frameWiderBmap);

		int toWidth = canvas.getWidth();
		int toHeight = canvas.getHeight();

		canvas.drawBitmap(bitmapOrg, null, new RectF(0, 0, toWidth, toHeight),
				null);
		canvas.drawBitmap(bitmap, padding, padding, null);

		canvas.save();

		return frameWiderBmap;

	}

	/**
	 * Opens the app's page in the store. Without an app to open it, the failure is only logged.
	 */
	public static void openStoreListing(Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
		} catch (ActivityNotFoundException e) {
			AartiLogger.logException(TAG, "No app to open the store link", e);
		}
	}

	/**
	 * convert milliseconds to a string
	 * 
	 * @param milliseconds
	 * @return string representation of the number of milliseconds passed
	 */
	public static String formatTime(final int milliseconds) {
		// Drops leftover milliseconds and shows hours only when non-zero, without padding. 3725000
		// gives 3725 s, which is 1 h, 2 min and 5 s, so "1:02:05"; 65000 gives "01:05".
		int totalSeconds = milliseconds / 1000;
		int hours = totalSeconds / 3600;
		totalSeconds -= hours * 3600;

		int minutes = totalSeconds / 60;
		int seconds = totalSeconds - minutes * 60;

		StringBuilder sb = new StringBuilder();
		sb.append(hours > 0 ? hours + ":" : "");
		sb.append(minutes < 10 ? "0" + minutes : minutes);
		sb.append(":");
		sb.append(seconds > 9 ? seconds : "0" + seconds);

		return sb.toString();
	}
	
	/**
	 * reads a text file from the assets
	 * 
	 * @return the file's text, or null if it could not be read
	 */
	public static String readAssetText(String filename, Context context) {
		InputStream input = null;
		InputStreamReader reader = null;
		String text = null;
		int size;

		try {

			// The buffer is sized from available() and reused, and the loop appends each chunk
			// until read reports no more characters.
			input = context.getAssets().open(filename);
			reader = new InputStreamReader(input);

			size = input.available();

			char[] buffer = new char[size];
			StringBuilder sb = new StringBuilder();
			int count;
			while ((count = reader.read(buffer, 0, size)) > 0)
				sb.append(buffer, 0, count);
			text = sb.toString();
		} catch (IOException e) {
			AartiLogger
					.warn(TAG,
							"Error reading text file from assets: "
									+ filename);
			text = null;
		} finally {
			// Closing the reader also closes the asset stream beneath it, so input needs no
			// separate close.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					AartiLogger.logException(TAG,
							"Error closing reader", e);
				}
			}
		}

		return text;
	}
	
	/**
	 * populates the list of Aartis, unless it is already set.
	 */
	public static void populateAartis() {
		// Repeat calls add nothing while AartiApp reports a list, so entries are not duplicated;
		// the order added here fixes each aarti's index.
		if (!AartiApp.hasAartis()) {
			AartiApp.setAartis(new ArrayList<Aarti>(4));

			// Each entry has its own audio and lyrics folder, and its duration is a fixed number
			// set here rather than read from the audio.
			Aarti k = new Aarti();
			k.setTitle("Shirdi Sai Baba Kaakad Aarti");
			k.setDescription("Kaakad Aarti");
			k.setBackgroundPrefix("_background.jpg");
			k.setAudioFile("kaakad/aarti.ogg");
			k.setLyricsFile("kaakad/lyric");
			k.setImageFolder("_images");
			k.setDuration(1590518);
			AartiApp.getAartis().add(k);

			Aarti m = new Aarti();
			m.setTitle("Shirdi Sai Baba Maadhyaanha Aarti");
			m.setDescription("Maadhyaanha Aarti");
			m.setBackgroundPrefix("_background.jpg");
			m.setAudioFile("maadhyaanha/aarti.ogg");
			m.setLyricsFile("maadhyaanha/lyric");
			m.setImageFolder("_images");
			m.setDuration(1186011);
			AartiApp.getAartis().add(m);

			Aarti d = new Aarti();
			d.setTitle("Shirdi Sai Baba Dhoop Aarti");
			d.setDescription("Dhoop Aarti");
			d.setBackgroundPrefix("_background.jpg");
			d.setAudioFile("dhoop/aarti.ogg");
			d.setLyricsFile("dhoop/lyric");
			d.setImageFolder("_images");
			d.setDuration(1322548);
			AartiApp.getAartis().add(d);
			
			Aarti s = new Aarti();
			s.setTitle("Shirdi Sai Baba Shej Aarti");
			s.setDescription("Shej Aarti");
			s.setBackgroundPrefix("_background.jpg");
			s.setAudioFile("shej/aarti.ogg");
			s.setLyricsFile("shej/lyric");
			s.setImageFolder("_images");
			s.setDuration(962586);
			AartiApp.getAartis().add(s);

		}
	}
	
	/**
	 * 
	 * Provide an API level check before calling ListView.smoothScrollToPositionFromTop.
	 */
	@SuppressLint("NewApi")
	public static void scrollToPosition(final ListView listView,
			final int position, final boolean enable, final boolean playback) {

		// Below Honeycomb, or when enable is false, the list jumps straight to the row. Otherwise
		// it scrolls the row to the top edge, taking 300 ms during playback and 2000 ms otherwise.
		// This runtime check is why the NewApi lint warning can be suppressed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !enable) {
			listView.setSelection(position);
		} else {
			if (playback)
				listView.smoothScrollToPositionFromTop(position, 0, 300);
			else
				listView.smoothScrollToPositionFromTop(position, 0, 2000);
		}
	}

}
