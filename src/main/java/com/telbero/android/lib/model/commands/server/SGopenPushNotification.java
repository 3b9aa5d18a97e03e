/*
 * Wraps the id as {"notificationId":...} in JSON text kept in mCompleteString and handed to
 * addJsonParamString; a null id gives {}.
 */
package com.telbero.android.lib.model.commands.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the user opened the push notification with this id.
 */
public class SGopenPushNotification extends SGServerCommand {

	public SGopenPushNotification(String notificationId) {
		super();
		JSONObject json = new JSONObject();
		try {
			json.put("notificationId", notificationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCompleteString = json.toString();
		addJsonParamString(mCompleteString);
	}

}
