/*
 * Tracks the media bar's show animation. At the start it sets the static started flag and makes
 * the bar visible. At the end it clears animating and calls onControlsShown, which schedules the
 * five-second auto-hide because started is now set.
 */
package com.talrenor.android.aarti.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener{
	final AartiPlayerActivity activity;
	ShowAnimationListener(AartiPlayerActivity act) {
		activity = act;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		AartiPlayerActivity.started = true;
		activity.mediaBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		AartiPlayerActivity.animating = false;
		activity.playerUi.onControlsShown();
	}
	
}
