/*
 * Collects the event names a command registers for and exposes them as a list of PageKey values;
 * "events" is required. From JSON, parseParams sends an "events" array to parseEvents and copies
 * other non-null values into the base map as strings. From a Parcel, the array is rebuilt from its
 * stored text. Entries build up in one list that nothing here clears.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.PageKey;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGregisterEvents_1_0 extends SGCommand {

	/**
	 * getEventList returns this list itself, so callers share it and can change it.
	 */
	private LinkedList<PageKey> mEventlist = new LinkedList<PageKey>();

	public SGregisterEvents_1_0() {
	}

	public SGregisterEvents_1_0(Parcel in) {
		super(in);
		// The events come back from their parameter, which the parcel keeps as text.
		try {
			// Text that is not a JSON array is only logged, and the list stays empty.
			parseEvents(new JSONArray(getValueForParameter("events")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SGregisterEvents_1_0(JSONObject data) {
		parseJson(data);
	}

	public LinkedList<PageKey> getEventList() {
		return mEventlist;
	}
	
	public int getEventListSize() {
		return mEventlist.size();
	}

	@Override
	public void addRequiredFields() {
		addRequiredSet(mRequiredParameters, "events");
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
				// A JSON null is not a JSONArray, so it goes to the next branch and is skipped
				// there, while a non-array "events" value is stored in mParams as a string.
				if (key.equals("events") && params.get(key) instanceof JSONArray) {
					parseEvents(params.getJSONArray("events"));
				} else if (!params.isNull(key)) {
					mParams.put(key, params.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseEvents(JSONArray data) {
		for (int i = 0; i < data.length(); i++) {
			// Each entry is tried on its own, so a failing item is logged and skipped while the
			// rest are still added; calling parseEvents again appends duplicates.
			try {
				String event = data.getString(i);
				if (event != null) {
					mEventlist.add(new PageKey(event));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}
}
