/*
 * Follows an alert's hide animation: its start marks the layer as hiding, and its end posts an
 * AlertHideRunnable so the removal happens in a later message, outside this callback.
 */
package com.telbero.android.lib.view.custom.layer;

import android.os.Handler;
import android.view.animation.Animation;

final class AlertHideListener implements Animation.AnimationListener {

	final AlertLayer	layer;

	AlertHideListener(final AlertLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
		layer.animatingHide = true;
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// run later
		new Handler().post(new AlertHideRunnable(this));
	}
}
