package com.telbero.android.lib.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerGeneral;

/**
 * For each monitor message, updates every open message list. When a message empties a list, it
 * runs the paired command and drops both entries.
 */
final class ResourceMonitorReceiver extends BroadcastReceiver {
    private ResourceMonitor monitor;

    ResourceMonitorReceiver(ResourceMonitor monitor_) {
        monitor = monitor_;
    }

	@Override
    public final void onReceive(Context context, Intent intent) {
        String s_msg = intent.getStringExtra("message");
        // Type 1 adds the message; 2, 3 and 4 remove it. A missing or unknown type (read as 0) is
        // treated like an add.
        boolean b_remove = false;
        // 1: added, 2: page finished, 3: error, 4: cancelled
        switch (intent.getIntExtra("type", 0)) {
            case 1:
                    b_remove = false;
                break;
            case 3:
                    b_remove = true;
                    Log.w(monitor.logTag, "error notification for view : " + s_msg);
                break;
            case 4:
                    b_remove = true;
                    Log.w(monitor.logTag, "cancel notification for view : " + s_msg);
                break;
            case 2:
                    b_remove = true;
                break;
            default:
                b_remove = false;
                break;
        }
        int i_listSize = monitor.messageLists.size();
        // Messages that arrive after unregister() are ignored.
        if (ResourceMonitor.registered) {
            for (int i = 0; i < i_listSize; i++) {
                // switch context
                monitor.messages = monitor.messageLists.get(i);
                // A list whose stopMonitoringResources has not come yet has no command.
                monitor.currentCommand = i < monitor.commands.size() ? monitor.commands.get(i) : null;
                // handle message
                boolean b_removed = false;
                if (!b_remove && !monitor.messages.contains(s_msg)) {
                    monitor.messages.add(s_msg);
                } else if (monitor.messages.contains(s_msg)) {
                    b_removed = monitor.messages.remove(s_msg);
                }
                // check state of message list: only the message of its last resource empties it
                if (b_removed && monitor.getMessageCount() == 0 && monitor.currentCommand != null) {
                    SGCommandHandlerGeneral.getInstanceByVersion(ResourceMonitor.activity, monitor.currentCommand.getVersionNumber()).executeAll(monitor.webView, monitor.currentCommand);
                    monitor.messageLists.remove(monitor.messages);
                    monitor.commands.remove(monitor.currentCommand);
                    // The size is refreshed and i steps back, so the entry that shifted into slot
                    // i is handled next. Example: with 3 lists, when list 0 empties the size
                    // becomes 2 and i goes to -1, then 0, which is the former list 1.
                    i_listSize = monitor.messageLists.size();
                    i--;
                }
            }
            // Once no lists remain the receiver unregisters itself; the next register() sets it up
            // again.
            if(monitor.messageLists.size() == 0) {
                monitor.unregister();
            }
        }
    }
}
