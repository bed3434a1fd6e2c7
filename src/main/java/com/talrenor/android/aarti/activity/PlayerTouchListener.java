/*
 * Treats any touch on its view as user activity: it restarts the media bar's auto-hide through
 * onControlsShown, and returns false so the view still handles the touch as usual.
 */
package com.talrenor.android.aarti.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {
	final AartiPlayerActivity activity;
	PlayerTouchListener(AartiPlayerActivity act) {
		activity = act;
	}
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		activity.playerUi.onControlsShown();
		return false;
	}	
}
