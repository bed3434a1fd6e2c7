/*
 * Responds to a script choice in the read view by refilling the font spinner with the fonts
 * offered for that script. The previously selected font is kept when it is offered again;
 * otherwise the last font is selected and its typeface applied. The lyrics for the script are then
 * loaded and shown, and the script's display name is saved. Below JELLY_BEAN_MR2, diacritic-based
 * scripts bring a warning toast unless toasts or font settings are hidden.
 */
package com.talrenor.android.aarti.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.Lyrics;
import com.talrenor.android.aarti.LyricsLoader;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.Script;
import com.talrenor.android.aarti.logging.AartiLogger;
import com.talrenor.android.aarti.shirdi.R;

import java.io.IOException;
import java.util.ArrayList;

class ReadScriptSelectedListener implements AdapterView.OnItemSelectedListener {
	final AartiReadActivity activity;
	ReadScriptSelectedListener(AartiReadActivity act) {
		activity = act;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String scriptName = parent.getItemAtPosition(position).toString();
		Script script = Script.fromName(scriptName);
		if (script != null) {
			boolean noFontSetting = activity.settings.getBoolean(PrefKey.HIDE_FONT_SETTINGS_READ_VIEW);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && script.isDiacriticBased() && !activity.settings.getBoolean(PrefKey.HIDE_OLD_ANDROID_TOAST) && !noFontSetting) {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.unicode_support_pre_jelly_bean), Toast.LENGTH_LONG).show();
			}
			// Captured before fontNames is cleared, so the old choice can be searched for in the
			// new list.
			String oldFont = activity.fontSpinner.getSelectedItem().toString();

			activity.fontNames.clear();
			ArrayList<String> fonts = Font.namesForScript(script, activity.systemFontsEnabled);
			activity.fontNames.addAll(fonts);
			boolean fontMatched = false;
			// The last font is the default. If the old font is missing from [A, B, C], index 2 is
			// selected.
			int fontIndex = fonts.size() - 1;
			for (int i = 0; i < fonts.size(); i++) {
				if (fonts.get(i).equals(oldFont)) {
					fontMatched = true;
					fontIndex = i;
					break;
				}
			}
			activity.fontSpinner.setSelection(fontIndex);
			activity.fontAdapter.notifyDataSetChanged();
			
			// A matched font means the view already has the right typeface; only a switch to a
			// different font needs it reapplied.
			if (!fontMatched) {
				Font newFont = Font.fromName(activity.fontSpinner.getSelectedItem().toString());
				Typeface typeface = newFont.getTypeface(activity);
				activity.lyricsView.setTypeface(typeface);
				activity.applyTypeface(typeface);
			}
			
			// An IOException is only logged, and empty lyrics text leaves the previous text and
			// title in place.
			try {
				Lyrics l = LyricsLoader.readLyrics(activity, script);
				if (!TextUtils.isEmpty(l.text)) {
					activity.lyricsView.setText(Html.fromHtml(l.text));
					activity.setTitleText(l.title);
				}
			}
			catch (IOException ioe) {
				AartiLogger.logError(AartiReadActivity.TAG , "Error loading lyrics in Read Activity");
			}
			// The display name is saved even when loading the lyrics failed.
			activity.settings.setValue(PrefKey.LANGUAGE_READ_VIEW, script.getDisplayName());
			
		}
		else {
			AartiLogger.logError(AartiReadActivity.TAG, "Couldn't get script: " + script);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
