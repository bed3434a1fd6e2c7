/*
 * Keeps the process-wide aarti list and the selected index in static fields, so all callers share
 * one selection. nextAarti and previousAarti wrap the index around the list and persist it under
 * CURRENT_AARTI, and loadCurrentIndex restores it. setAartis must run before getCurrentAarti is
 * used with a non-negative index, because that method indexes the list directly.
 */
package com.talrenor.android.aarti;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

public class AartiApp extends Application {
	/**
	 * -1 means nothing is selected, and getCurrentAarti then returns null.
	 */
	private static int currentIndex = -1;
	private static ArrayList<Aarti> aartis;

	public static int getCurrentIndex() {
		return currentIndex;
	}

	private static void selectAarti(int newIndex, Context context) {
		if (!hasAartis())
			return;

		// Wraps around both ends: with 3 aartis, index 3 becomes 0 and -1 becomes 2.
		if (newIndex >= getAartis().size()) {
			newIndex = 0;
		} else if (newIndex < 0) {
			newIndex = getAartis().size() - 1;
		}

		currentIndex = newIndex;
		new AppPreferences(context).setValue(PrefKey.CURRENT_AARTI,
				currentIndex);
	}

	public static void loadCurrentIndex(Context context) {
		// The stored index is used as-is, with no range check against the list.
		currentIndex = (new AppPreferences(context))
				.getInt(PrefKey.CURRENT_AARTI);
	}



	static void setAartis(ArrayList<Aarti> aartis) {
		AartiApp.aartis = aartis;
	}



	public static Aarti getCurrentAarti() {
		return (currentIndex < 0) ? null : getAartis().get(currentIndex);
	}



	public static void nextAarti(Context context) {
		selectAarti(currentIndex + 1, context);
	}

	public static void previousAarti(Context context) {
		selectAarti(currentIndex - 1, context);
	}

	public static boolean hasAartis() {
		return ((aartis != null) && (aartis.size() > 0));
	}

	public static ArrayList<Aarti> getAartis() {
		return aartis;
	}
	
	@Override
	public void onTerminate() {
		if (getAartis() != null) {
			getAartis().clear();
			setAartis(null);
		}
		super.onTerminate();
	}

}
