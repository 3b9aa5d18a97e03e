package com.telbero.android.lib.controller;

import android.util.Log;

import com.telbero.android.lib.model.PageKey;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.client.v_1_0.SGbroadcastEvent_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGregisterEvents_1_0;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

/**
 * This class is a singleton and handles the management of registered views for given events. The registration works
 * via the custom command SGregisterEvents_1_0, and a view can be removed from all registrations with
 * {@link #unregisterView(SGWebView)}.
 */
public final class WebViewEventRegistry implements HtmlPatterns {

	/**
	 * Single shared registry, created lazily by getInstance.
	 */
	private static WebViewEventRegistry instance;
	private String logTag = getClass().getSimpleName();

	/**
	 * Hashmap keys are the registered events, values are the SGWebViews registered for each event.
	 */
	private HashMap<PageKey, LinkedList<SGWebView>> eventViews;

	private WebViewEventRegistry() {
		this.eventViews = new HashMap<PageKey, LinkedList<SGWebView>>();
	}

	/**
	 * Returns the instance of this singleton, creating it when needed.
	 */
	public synchronized static WebViewEventRegistry getInstance() {
		if (WebViewEventRegistry.instance == null) {
			WebViewEventRegistry.instance = new WebViewEventRegistry();
		}
		return WebViewEventRegistry.instance;
	}

	/**
	 * This function registers an SGWebView for the events listed in the given SGCommand.
	 *
	 * @param sgWebView
	 * @param registerEventsCmd
	 */
	public final void registerEvents(SGWebView sgWebView, SGregisterEvents_1_0 registerEventsCmd) {
		// A null view, a null command, or a null or empty event list each logs an error and
		// changes nothing.
		if (sgWebView != null) {
			if (registerEventsCmd != null) {
				LinkedList<PageKey> list = registerEventsCmd.getEventList();
				if (list != null && list.size() > 0) {
					LinkedList<SGWebView> subList;
					for (PageKey value : list) {
						// The first registration for an event creates its list. Later
						// registrations append to that same list.
						if (!eventViews.containsKey(value)) {
							subList = new LinkedList<SGWebView>();
							eventViews.put(value, subList);
						} else {
							subList = eventViews.get(value);
						}
						// A view is kept at most once per event, so registering it twice for the
						// same event has no effect and it receives each dispatch once.
						if (subList != null && !subList.contains(sgWebView)) {
							subList.add(sgWebView);
						}
					}
				} else {
					Log.e(logTag, "SGregisterEvents size of list is 0.");
				}
			} else {
				Log.e(logTag, "SGregisterEvents cmd is invalid: " + registerEventsCmd);
			}
		} else {
			Log.e(logTag, "SGregisterEvents has no SGWebView given.");
		}
	}

	/**
	 * Dispatches the event of the given command to all SGWebViews registered for it.
	 *
	 * @param cmd
	 */
	public final void broadcastEvent(SGbroadcastEvent_1_0 cmd) {
		if (cmd != null) {
			// Only a command whose "event" parameter passes SGCommand.isValidAttributeValue is
			// dispatched. Any other command is logged and dropped.
			if (SGCommand.isValidAttributeValue(cmd.getValueForParameter("event"))) {
				dispatchEvent(cmd.toSGEvent());
			} else {
				Log.e(logTag, "SGbroadcastEvent cmd is invalid: " + cmd);
			}
		} else {
			Log.e(logTag, "SGbroadcastEvent cmd is not given");
		}
	}

	/**
	 * Queues the given event into every SGWebView registered for it.
	 *
	 * @param eventKey
	 */
	public final void dispatchEvent(PageKey eventKey) {
		if (eventKey != null) {
			// A null key, or an event nobody registered for, is silently ignored.
			LinkedList<SGWebView> list = eventViews.get(eventKey);
			if (list != null) {
				// Views receive the event in the order they were registered.
				for(SGWebView sgWebView : list) {
					sgWebView.queueEvent(eventKey);
				}
			}
		}
	}

	/**
	 * This function removes the given SGWebView from every existing event registration.
	 *
	 * @param sgWebView
	 */
	public final void unregisterView(SGWebView sgWebView) {
		if (sgWebView != null) {
			// Only the contents of the lists change here, not the key set, so iterating keySet
			// while removing is allowed. Keys whose list becomes empty stay in the map.
			Set<PageKey> keySet = eventViews.keySet();
			LinkedList<SGWebView> list;
			for (PageKey value : keySet) {
				list = eventViews.get(value);
				if (list != null) {
					list.remove(sgWebView);
				}
			}
		}
	}

}
