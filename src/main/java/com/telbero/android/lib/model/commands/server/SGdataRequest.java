/*
 * Packs serial, src, body and bodyContentType into one JSON object whose text is kept in
 * mCompleteString and passed to addJsonParamString.
 */
package com.telbero.android.lib.model.commands.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for data (a dataResponse answer); serial comes back with it.
 */
public class SGdataRequest extends SGServerCommand {

	public SGdataRequest(String serial, String src, String body, String bodyContentType) {
		super();
		JSONObject json = new JSONObject();
		try {
			// put with a null value removes the key, so a null argument is left out of the text.
			json.put("serial", serial);
			json.put("src", src);
			json.put("body", body);
			json.put("bodyContentType", bodyContentType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCompleteString = json.toString();
		addJsonParamString(mCompleteString);
	}

}
