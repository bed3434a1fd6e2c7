/*
 * Finishes the media bar's hide animation: it clears the activity's static animating and started
 * flags and takes the bar out of layout with GONE, undoing what ShowAnimationListener set.
 */
package com.talrenor.android.aarti.activity;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener{
	final AartiPlayerActivity activity;
	HideAnimationListener(AartiPlayerActivity act) {
		activity = act;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		AartiPlayerActivity.animating = false;
		AartiPlayerActivity.started = false;
		activity.mediaBar.setVisibility(View.GONE);
	}
}
