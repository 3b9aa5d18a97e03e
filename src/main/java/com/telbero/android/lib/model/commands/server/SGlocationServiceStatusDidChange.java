/*
 * Puts the flag into a JSON object, for example {"enabled":true}, keeps that text in
 * mCompleteString and passes it to addJsonParamString.
 */
package com.telbero.android.lib.model.commands.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the location service was turned on or off.
 */
public class SGlocationServiceStatusDidChange extends SGServerCommand {

	public SGlocationServiceStatusDidChange(boolean enabled) {
		super();
		JSONObject json = new JSONObject();
		try {
			json.put("enabled", enabled);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCompleteString = json.toString();
		addJsonParamString(mCompleteString);
	}

}
