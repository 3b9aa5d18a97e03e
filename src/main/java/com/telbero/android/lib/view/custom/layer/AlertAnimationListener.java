/*
 * Tracks the alert's show animation in the layer's animatingShow flag, which the command branch of
 * AlertLayer.showLayer reads so that a show request arriving during the fade-in turns into
 * provokeDismiss.
 */
package com.telbero.android.lib.view.custom.layer;

import android.view.animation.Animation;

/**
 * AnimationListener for AlertLayer's show animation
 * 
 */

final class AlertAnimationListener implements Animation.AnimationListener {

	private AlertLayer	layer;

	AlertAnimationListener(final AlertLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
		layer.animatingShow = true;
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		layer.animatingShow = false;
	}

}
