/*
 * Renders each lyrics line as a centered TextView row and highlights one position with the
 * rounded_corner background and a black text color. Text size is the lyrics_size dimension plus a
 * pixel deviation persisted under FONT_SIZE_DEVIATION_MAIN, so size changes survive restarts. A
 * ViewHolder per row records what was last applied, so a recycled row changes only the attributes
 * that differ. Methods that change visible state call notifyDataSetChanged; setTextColor and
 * setFontScaleDisabled do not, so those take effect on the next redraw.
 */
package com.talrenor.android.aarti;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrenor.android.aarti.shirdi.R;

import java.util.List;

/**
 * Adapter used for displaying Lyrics.
 * 
 * For performance & memory efficiency considerations, this uses the ViewHolder
 * pattern to store views used for loading/highlighting lyrics lines.
 */

public class LyricsAdapter extends ArrayAdapter {
	final private int layoutResId;
	final private int textViewId;
	final private int initialColor;

	/**
	 * Held in pixels; the deviation adds whole pixels, so a 48px base with deviation 3 renders at
	 * 51px.
	 */
	private final float baseTextSize;
	private int textColor;
	private Typeface typeface;
	private final AppPreferences prefs;
	boolean fontScaleDisabled;
	/**
	 * -1 means no row is highlighted.
	 */
	private int highlightedPosition;
	private int fontSizeDeviation;

	public LyricsAdapter(Context context, int layoutResId, int textViewId,
			List lyricsLines) {
		super(context, layoutResId, lyricsLines);
		textColor = Color.BLACK;
		fontScaleDisabled = false;
		highlightedPosition = -1;
		fontSizeDeviation = 0;

		this.initialColor = Color.BLACK;
		this.layoutResId = layoutResId;
		this.textViewId = textViewId;

		this.baseTextSize = context.getResources().getDimensionPixelSize(
				R.dimen.lyrics_size);

		this.prefs = new AppPreferences(context);
		fontSizeDeviation = prefs.getInt(PrefKey.FONT_SIZE_DEVIATION_MAIN);
	}

	private float getTextSize() {
		return baseTextSize + fontSizeDeviation;
	}

	public int getHighlightedPosition() {
		return highlightedPosition;
	}

	public void setHighlightedPosition(int highlightedPosition) {
		// Skips the refresh when the position is unchanged, so repeated calls with the same value
		// do not re-bind every visible row.
		if (this.highlightedPosition != highlightedPosition) {
			this.highlightedPosition = highlightedPosition;
			notifyDataSetChanged();
		}
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		notifyDataSetChanged();
	}

	public void setFontScaleDisabled(boolean fontScaleDisabled) {
		this.fontScaleDisabled = fontScaleDisabled;
	}

	public void increaseFontSize() {
		// Pre-increment, so the value saved is the new deviation, and it matches the one used on
		// redraw.
		prefs.setValue(PrefKey.FONT_SIZE_DEVIATION_MAIN, ++fontSizeDeviation);
		notifyDataSetChanged();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void decreaseFontSize() {
		prefs.setValue(PrefKey.FONT_SIZE_DEVIATION_MAIN, --fontSizeDeviation);
		notifyDataSetChanged();
	}

	public void resetFontSize() {
		fontSizeDeviation = PrefKey.FONT_SIZE_DEVIATION_MAIN.getInt();
		prefs.setValue(PrefKey.FONT_SIZE_DEVIATION_MAIN, fontSizeDeviation);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows get their size here because a fresh holder's appliedDeviation is 0, so the
		// later deviation check would never size a row when the deviation is 0.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					layoutResId, null);
			ViewHolder holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(textViewId);
			holder.textView.setGravity(Gravity.CENTER);
			if (!fontScaleDisabled) {
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getTextSize());
			}
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		Object item = getItem(position);

		if (position == highlightedPosition) {
			// Background and color change only when a row becomes highlighted; a row that stays
			// highlighted keeps what was already applied.
			if (holder.appliedBackground != R.drawable.rounded_corner) {
				convertView.setBackgroundResource(R.drawable.rounded_corner);
				holder.appliedBackground = R.drawable.rounded_corner;
				holder.textView.setTextColor(initialColor);
			}
		} else {

			// -1 marks a row with no background, and resource 0 clears the background of a
			// recycled highlighted row.
			if (holder.appliedBackground != -1) {
				convertView.setBackgroundResource(0);
				holder.appliedBackground = -1;
			}
			// The normal color is set on every bind, so a row leaving the highlight always gets
			// the current textColor.
			holder.textView.setTextColor(textColor);
		}

		// Resizes only rows sized under an older deviation, and leaves them alone while font
		// scaling is disabled.
		if (holder.appliedDeviation != fontSizeDeviation && !fontScaleDisabled) {
			holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getTextSize());
			holder.appliedDeviation = fontSizeDeviation;
		}

		// Compares references; a null typeface leaves the layout's own font.
		if (typeface != null && typeface != holder.appliedTypeface) {
			holder.textView.setTypeface(typeface);
			holder.appliedTypeface = typeface;
		}

		holder.textView.setText(item.toString());
		return convertView;
	}

}
