package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Receives the result code together with the view that handled the command.
 */
public interface CommandCallback {
	void onCommand(SGWebView handlingView, int resultCode, SGCommand command);
}
