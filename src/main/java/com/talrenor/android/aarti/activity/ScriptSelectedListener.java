/*
 * Handles a script choice in the player by refilling the font list for that script and applying a
 * font through changeFont. The saved main font is selected if the new script offers it; otherwise
 * the last font is. It then reloads the lyrics, has the handler refresh the total time and
 * progress, and stores the script's display name. Below JELLY_BEAN_MR2, a diacritic-based script
 * brings a warning toast unless either hide preference is set.
 */
package com.talrenor.android.aarti.activity;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talrenor.android.aarti.Font;
import com.talrenor.android.aarti.PrefKey;
import com.talrenor.android.aarti.Script;
import com.talrenor.android.aarti.logging.AartiLogger;
import com.talrenor.android.aarti.shirdi.R;

import java.util.ArrayList;

class ScriptSelectedListener implements AdapterView.OnItemSelectedListener{
	final AartiPlayerActivity activity;
	ScriptSelectedListener(AartiPlayerActivity act) {
		activity = act;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String script = parent.getItemAtPosition(position).toString();
		AartiLogger.debug(AartiPlayerActivity.TAG, "Script selected: " + script);
		Script s = Script.fromName(script);
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) && !activity.prefs.getBoolean(PrefKey.HIDE_OLD_ANDROID_TOAST) && (s != null) && s.isDiacriticBased() && !activity.prefs.getBoolean(PrefKey.HIDE_FONT_SETTINGS_MAIN)) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.unicode_support_pre_jelly_bean), Toast.LENGTH_LONG).show();
		}
		
		// The search uses the saved main font, not the spinner's current item.
		String oldFont = activity.prefs.getString(PrefKey.FONT_NAME_MAIN);
		ArrayList<String> fonts = Font.namesForScript(s, AartiPlayerActivity.systemFontForAll);
		activity.fontNames.clear();
		activity.fontNames.addAll(fonts);
		// The adapter is notified before setSelection, so the index is applied against the new
		// entries.
		activity.fontAdapter.notifyDataSetChanged();

		// keep the saved font if the new script offers it, else take the last one
		int fontIndex = fonts.size() - 1;
		if (fonts.contains(oldFont)) {
			for (int i = 0; i < fonts.size(); i++) {
				if (fonts.get(i).equals(oldFont)) {
					fontIndex = i;
					break;
				}
			}
		}
		// false turns off the selection animation. The chosen font is then read back from the
		// spinner rather than from fonts.
		activity.fontSpinner.setSelection(fontIndex, false);
		String font = activity.fontSpinner.getSelectedItem().toString();
		AartiLogger.debug(AartiPlayerActivity.TAG, "-- Automatic font selection: " + font);
		activity.changeFont(font);

		// s may be null here; only the language save below checks for null.
		activity.lyricsLoader.loadLyrics(s, activity.getApplicationContext(), false);
		activity.lyricsAdapter.notifyDataSetChanged();
		// refreshLyrics posts the total time and restarts progress ticks with a forced scroll to
		// the current line.
		activity.playerUi.refreshLyrics();

		if (s != null) {
			activity.prefs.setValue(PrefKey.LANGUAGE_MAIN, s.getDisplayName());
		}

	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
