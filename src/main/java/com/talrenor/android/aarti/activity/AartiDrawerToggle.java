/*
 * Keeps the drawer of aarti entries in step with the saved selection. While the drawer slides, the
 * list highlights the index stored under CURRENT_AARTI. When the drawer closes, a stored index
 * that differs from the app's current index makes the activity reload through changeLanguage.
 */
package com.talrenor.android.aarti.activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.talrenor.android.aarti.AartiApp;
import com.talrenor.android.aarti.PrefKey;

class AartiDrawerToggle extends ActionBarDrawerToggle {
	final AartiPlayerActivity activity;
	AartiDrawerToggle(AartiPlayerActivity act, Activity activity1, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity1, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		activity = act;
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		super.onDrawerSlide(drawerView, slideOffset);
		// The preference is re-read on every slide frame, so the highlight follows a choice just
		// saved by the item click listener.
		activity.aartiListAdapter.setHighlightedPosition(activity.prefs.getInt(PrefKey.CURRENT_AARTI));
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		int index = activity.prefs.getInt(PrefKey.CURRENT_AARTI);
		// Closing the drawer without picking another entry leaves both indexes equal, so nothing
		// is reloaded.
		if (AartiApp.getCurrentIndex() != index) {
			activity.changeLanguage();
		}
	}
}
