package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Hears an HTTP error of a web view's page, with its status code and the command that was running.
 */
public interface CommandCallback {
	void onHttpError(SGWebView webView, int statusCode, SGCommand command);
}
