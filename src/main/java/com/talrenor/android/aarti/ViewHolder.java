/*
 * Remembers a lyrics row's TextView and its last-applied background, size deviation and typeface.
 */
package com.talrenor.android.aarti;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 *	Helper for ViewHolder pattern
 */

class ViewHolder {
    TextView textView;
	int appliedBackground = -1;
	int appliedDeviation;
	Typeface appliedTypeface;    
}
