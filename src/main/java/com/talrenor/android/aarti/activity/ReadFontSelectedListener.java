/*
 * Applies a font chosen in the read view's spinner. The item text is resolved to a Font, and its
 * typeface is set on the lyrics view and passed to applyTypeface. The name is then saved under
 * FONT_NAME_READ_VIEW.
 */
package com.talrenor.android.aarti.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.PrefKey;

class ReadFontSelectedListener implements AdapterView.OnItemSelectedListener {
	final AartiReadActivity activity;
	ReadFontSelectedListener(AartiReadActivity act) {
		activity = act;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String fontName = parent.getItemAtPosition(position).toString();
		Font font = Font.fromName(fontName);
		Typeface typeface = font.getTypeface(activity);
		activity.lyricsView.setTypeface(typeface);
		activity.applyTypeface(typeface);
		activity.settings.setValue(PrefKey.FONT_NAME_READ_VIEW, fontName);	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
