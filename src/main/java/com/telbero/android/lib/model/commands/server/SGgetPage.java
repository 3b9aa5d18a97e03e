/*
 * Builds a JSON object holding src, keeps its text in mCompleteString and passes it to
 * addJsonParamString; a null src gives {}.
 */
package com.telbero.android.lib.model.commands.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the page (a setPage answer) with the given source.
 */
public class SGgetPage extends SGServerCommand {

	public SGgetPage(String src) {
		super();
		JSONObject json = new JSONObject();
		try {
			json.put("src", src);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCompleteString = json.toString();
		addJsonParamString(mCompleteString);
	}

}
