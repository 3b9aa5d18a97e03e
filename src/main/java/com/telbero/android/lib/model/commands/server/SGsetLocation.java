/*
 * Builds a JSON object of the flag, coordinates and accuracy and keeps its text in mCompleteString
 * for addJsonParamString.
 */
package com.telbero.android.lib.model.commands.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server the location of this device, or that none is known.
 */
public class SGsetLocation extends SGServerCommand {

	public SGsetLocation(boolean enabled, double latitude, double longitude, float accuracy) {
		super();
		JSONObject json = new JSONObject();
		try {
			json.put("enabled", enabled);
			// put throws for a NaN or infinite double; a NaN latitude leaves just
			// {"enabled":true}, and that text is still used.
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			// accuracy widens to double, so 0.1f is written as 0.10000000149011612.
			json.put("accuracy", accuracy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCompleteString = json.toString();
		addJsonParamString(mCompleteString);
	}

}
