/*
 * Follows the content's show animation: its start sets animatingShow, which makes a repeated
 * showLayer dismiss instead, and its end posts a NotificationShowRunnable to report the finished
 * appearance.
 */
package com.telbero.android.lib.view.custom.layer;

import android.os.Handler;
import android.view.animation.Animation;

final class NotificationShowListener implements Animation.AnimationListener {

	final NotificationLayer layer;

	NotificationShowListener(final NotificationLayer layer) {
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
		new Handler().post(new NotificationShowRunnable(this));
	}
}
