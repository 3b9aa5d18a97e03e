/*
 * Follows the notification content's hide animation: its start marks the layer as hiding, so a
 * second provokeDismiss removes it at once, and its end posts a NotificationHideRunnable for the
 * removal.
 */
package com.telbero.android.lib.view.custom.layer;

import android.os.Handler;
import android.view.animation.Animation;

final class NotificationHideListener implements Animation.AnimationListener {

	final NotificationLayer layer;

	NotificationHideListener(final NotificationLayer layer) {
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
		new Handler().post(new NotificationHideRunnable(this));
	}
}
