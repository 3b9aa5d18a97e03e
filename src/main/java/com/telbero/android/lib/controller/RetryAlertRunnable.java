/*
 * Builds and shows, on whatever thread runs it, an error dialog on the activity stored in
 * RetryController.
 */
package com.telbero.android.lib.controller;

import android.app.AlertDialog;

import com.telbero.android.lib.StringResources;

final class RetryAlertRunnable implements Runnable {
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RetryController.activity);
		builder.setMessage(RetryController.activity.getLocalizedString("error_content"))
		.setTitle(RetryController.activity.getLocalizedString("error_general"));
		builder.setCancelable(false);
		// The listener gets this runnable to reach its controller; the dialog is not cancelable,
		// so this button is the only exit.
		builder.setPositiveButton(RetryController.activity.getString(StringResources.confirm_ok), new RetryDialogListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	final RetryController controller;

	RetryAlertRunnable(RetryController controller)
	{
		this.controller = controller;
	}
	
} // end RetryAlertRunnable
