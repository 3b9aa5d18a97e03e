/*
 * Wraps the token as {"token":...} in JSON text kept in mCompleteString and given to
 * addJsonParamString; a null token leaves the object empty.
 */
package com.telbero.android.lib.model.commands.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server the push registration token of this device.
 */
public class SGsetPushToken extends SGServerCommand {

	public SGsetPushToken(String token) {
		super();
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCompleteString = json.toString();
		addJsonParamString(mCompleteString);
	}

}
