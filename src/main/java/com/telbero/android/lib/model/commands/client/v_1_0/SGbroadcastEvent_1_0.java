/*
 * Carries a command that names an event and may hold an array of event arguments, and turns the
 * two into a PageKey. From JSON, parseParams moves a "parameters" array into its own field and
 * copies every other non-null value into the base map as a string. From a Parcel, the array is
 * rebuilt from its stored text, and a visitor receives the command through accept.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.PageKey;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGbroadcastEvent_1_0 extends SGCommand {

	/**
	 * Stays null when no "parameters" array was given, so getEventParams and toSGEvent can hand
	 * out null.
	 */
	private JSONArray mSgEventParams;

	public SGbroadcastEvent_1_0() {
	}

	public SGbroadcastEvent_1_0(Parcel in) {
		super(in);
		// An array under "parameters" comes back from its parameter, which the parcel keeps as text.
		try {
			if (getValueForParameter("parameters") != null) {
				mSgEventParams = new JSONArray(getValueForParameter("parameters"));
			}
		} catch (JSONException e) {
			// a "parameters" value that is no array stays a plain parameter
		}
	}

	public SGbroadcastEvent_1_0(JSONObject data) {
		parseJson(data);
	}

	@Override
	public void addRequiredFields() {
		addRequiredSet(mRequiredParameters, "event");
		
	}

	@Override
	public void parseJson(JSONObject data) {
		super.parseJson(data);
		
	}

	@Override
	public void parseParams(JSONObject params) {
		super.parseParams(params);
		try {
			Iterator<String> iter = params.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				// A "parameters" key whose value is not an array falls to the next branch; e.g.
				// "parameters":"x" is stored as a plain string and mSgEventParams is left
				// untouched.
				if (key.equals("parameters") && params.get(key) instanceof JSONArray && !params.isNull(key)) {
					mSgEventParams = params.getJSONArray("parameters");
				} else if (!params.isNull(key)) {
					mParams.put(key, params.getString(key));
				}
			}
		} catch (JSONException e) {
			// A failure on one key ends the loop, so keys the iterator had not reached yet are not
			// stored.
			e.printStackTrace();
		}
	}
	
	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		// A null visitor makes the call do nothing.
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

	public String getEventName() {
		return getValueForParameter("event");
	}
	
	public JSONArray getEventParams() {
		return mSgEventParams;
	}

	public PageKey toSGEvent() {
		// Pairs the "event" value with the parsed array, and either of them may be null.
		return new PageKey(getEventName(), mSgEventParams);
	}
}
