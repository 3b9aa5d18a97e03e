/*
 * Ends an alert when its timeout runs out: unless the activity is finishing, it runs the alert's
 * timeout commands through the handler chosen by their version number, then starts the hide
 * animation.
 */
package com.telbero.android.lib.view.custom.layer;

import android.os.CountDownTimer;

import com.telbero.android.lib.controller.Interface.ISGCommandHandler;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerGeneral;

final class AlertTimeoutTimer extends CountDownTimer {

	private AlertLayer	layer;

	AlertTimeoutTimer(final AlertLayer layer, final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.layer = layer;
	}

	@Override
	public final void onTick(final long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		if ((layer.activity != null) && !layer.activity.isFinishing()) {

			// timeOutCommands is set only together with showAlert, so a string-built alert never
			// reaches the showAlert check.
			if ((layer.timeOutCommands != null) && layer.showAlert.hasTimeOutCmdList()) {

				final ISGCommandHandler cmdHandler = SGCommandHandlerGeneral.getInstanceByVersion(layer.activity, layer.timeOutCommands.getVersionNumber());

				if (cmdHandler != null) {
					cmdHandler.executeAll(null, layer.timeOutCommands);
				} // end if
			} // end if

			layer.provokeDismiss();

		} // end if
	}
}
