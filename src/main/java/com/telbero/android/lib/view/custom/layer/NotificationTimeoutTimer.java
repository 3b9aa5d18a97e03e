/*
 * Closes a notification when its timeout runs out by starting the hide animation, unless the
 * activity is finishing; unlike the alert timer it runs no commands.
 */
package com.telbero.android.lib.view.custom.layer;

import android.os.CountDownTimer;

final class NotificationTimeoutTimer extends CountDownTimer {

	private NotificationLayer layer;

	NotificationTimeoutTimer(final NotificationLayer layer, final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.layer = layer;
	}

	@Override
	public final void onTick(final long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		if ((layer.activity != null) && !layer.activity.isFinishing()) {
			layer.provokeDismiss();
		} // end if
	}
}
