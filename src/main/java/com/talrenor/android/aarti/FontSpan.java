package com.talrenor.android.aarti;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

 /**
 * Helper for overriding font setting on {@link TextView}.
 */
public class FontSpan extends MetricAffectingSpan {
	private Typeface typeface;

	/**
	 * Use {@link TextView#setTypeface(Typeface)} unless your span starts in the
	 * middle of the textview text.
	 */
	public FontSpan(Context context, Typeface typeface) {
		this.typeface = typeface;
	}

	/**
	 * Draw and measure both set the typeface, so measured widths match what is drawn.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(typeface);
		// The subpixel flag is OR-ed in, keeping the flags already on the paint.
		ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(typeface);
		paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
