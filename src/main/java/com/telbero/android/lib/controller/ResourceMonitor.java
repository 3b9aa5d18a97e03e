/*
 * Keeps one process-wide monitor that broadcasts resource events through LocalBroadcastManager. It
 * also holds, index by index, pairs of a message list and the SGCommands to run once that list
 * empties. ResourceMonitorReceiver consumes the broadcasts and switches messages and
 * currentCommand to each pair in turn. It runs and removes a pair whose list empties, and
 * unregisters once no list is left.
 */
package com.telbero.android.lib.controller;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.LinkedList;

public final class ResourceMonitor implements HtmlPatterns {
    protected String logTag = this.getClass().getSimpleName();
    private static ResourceMonitor instance;
    private BroadcastReceiver receiver;
    static SGActivityAbstract activity;
    static boolean registered = false;
    /**
     * Points at whichever list the receiver is handling, so getMessageCount counts only that list,
     * not all lists.
     */
    LinkedList<String> messages;
    LinkedList<SGCommands> commands;
    LinkedList<LinkedList<String>> messageLists;
    SGCommands currentCommand;
    SGWebView webView;

    private ResourceMonitor() {
        receiver = new ResourceMonitorReceiver(this);
        messages = new LinkedList<String>();
        commands = new LinkedList<SGCommands>();
        messageLists = new LinkedList<LinkedList<String>>();
    }

    /**
     * The receiver pairs command i with message list i, so commands have to be added in the same
     * order as the register calls that opened their lists.
     */
    public final void addCommand(SGCommands c_cmd) {
        commands.add(c_cmd);
        currentCommand = c_cmd;
    }

    public final void setWebView(SGWebView webView_) {
        webView = webView_;
    }

    public final int getMessageCount() {
        return messages.size();
    }

	/**
	 * Every call replaces the static activity used for broadcasts, even when the instance already
	 * exists.
	 */
	public static synchronized ResourceMonitor getInstance(SGActivityAbstract activity) {
        ResourceMonitor.activity = activity;
        if (instance == null) {
            instance = new ResourceMonitor();
        }
        return instance;
    }

    /**
     * Each call opens a new message list. The receiver is registered only when registered is
     * false, which is after a reset by unregister or on the first use.
     */
    public final void register() {
        LinkedList<String> messageList = new LinkedList<String>();
        messageLists.add(messageList);
        if(!registered) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("resource_monitor"));
        }
        registered = true;
    }

    public final void unregister() {
        registered = false;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    public final void sendMonitorMessage(int i_type, String s_msg) {
        Intent intent = new Intent("resource_monitor");
        intent.putExtra("type", i_type);
        intent.putExtra("message", s_msg);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
