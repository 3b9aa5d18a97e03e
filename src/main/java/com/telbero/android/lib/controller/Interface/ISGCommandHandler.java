/*
 * Adds to the visitor overloads the calls that run one command or a whole SGCommands set against a
 * web view, run deferred commands, and return a command. ResourceMonitorReceiver calls executeAll
 * when a monitored list empties.
 */
package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.view.custom.SGWebView;

public interface ISGCommandHandler extends IVisitor {
    public void runDeferredCommands();
	public SGCommand getCommand();
    public void execute(SGWebView current, SGCommand command, boolean resourceMonitor);
    public void executeAll(SGWebView current, SGCommands c_cmds);
}
