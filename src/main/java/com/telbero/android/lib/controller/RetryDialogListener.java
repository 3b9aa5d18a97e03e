package com.telbero.android.lib.controller;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
	
	/*
	 * Methods
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cleared before requeueing so that requests failing again can raise a new alert.
		alertRunnable.controller.alertShown = false;
		// retry all failed previous requests (now in map)
		alertRunnable.controller.requeueAll();
	}
	
	/*
	 * Attributes
	 */
	private RetryAlertRunnable alertRunnable;

	RetryDialogListener(RetryAlertRunnable alertRunnable)
	{
		this.alertRunnable = alertRunnable;
	}
	
} // end RetryDialogListener
