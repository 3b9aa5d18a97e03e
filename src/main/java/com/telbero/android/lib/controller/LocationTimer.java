/*
 * Counts down the location timeout for LocationController, logging each tick and ending the
 * location session through stopGettingLocation when time runs out.
 */
package com.telbero.android.lib.controller;

import android.os.CountDownTimer;
import android.util.Log;

final class LocationTimer extends CountDownTimer {

	private LocationController locationController;

	LocationTimer(LocationController locationController, long millisInFuture, long countDownInterval) {
		// The tick interval is fixed at 1000 ms, whatever countDownInterval is passed.
		super(millisInFuture, 1000);
		this.locationController = locationController;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		Log.e(locationController.logTag,"tick : " + millisUntilFinished);
	}

	@Override
	public final void onFinish() {
		Log.e(locationController.logTag,"on finish countDownTimer");
		locationController.stopGettingLocation();
	}
}
