/*
 * Represents a disposable command that presents a notification and requires "presentationType". A
 * "notificationParams" object among the params is kept twice: whole as JSON, and flattened into a
 * string map of its non-null entries. writeToParcel appends the JSON text and then the map after
 * the base data, and the Parcel constructor reads them back in that same order. Getters turn the
 * "timeout", "presentationType" and "speedFactor" strings into typed values, with fallbacks when a
 * value is missing or malformed.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.presentation.PresentationStyle;
import com.telbero.android.lib.controller.Interface.Disposable;
import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SGpresentNotification_1_0 extends SGCommand implements HtmlPatterns, Disposable {

	/**
	 * Holds string copies of the non-null entries; entries are only added and never cleared, so a
	 * second parse merges into the first.
	 */
	protected HashMap<String, String> mNotificationParams = new HashMap<String, String>();
	protected JSONObject mNotificationParamsJson = new JSONObject();

	public SGpresentNotification_1_0() {
		super();
	}

	public SGpresentNotification_1_0(Parcel in) {
		super(in);

		if (in != null) {
			try {
				// Reads must match the order of writeToParcel, JSON text first and then the map;
				// text that does not parse leaves the initial empty object in place.
				mNotificationParamsJson = new JSONObject(in.readString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			restoreMap(in, mNotificationParams);
		}

	}

	public SGpresentNotification_1_0(JSONObject data) {
		parseJson(data);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		if (dest != null) {
			if (mNotificationParamsJson != null)
				dest.writeString(mNotificationParamsJson.toString());
			saveMap(dest, mNotificationParams);
		}
	}

	@Override
	public void addRequiredFields() {
		addRequiredSet(mRequiredParameters, "presentationType");
	}

	@Override
	public void parseParams(JSONObject params) {
		super.parseParams(params);
		try {
			Iterator<String> iter = params.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				// Only an object value is taken, and its entries go into mNotificationParams, not
				// into mParams.
				if (key.equals("notificationParams") && params.get(key) instanceof JSONObject) {
					parseNotificationParams(params.getJSONObject("notificationParams"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseNotificationParams(JSONObject json) {
		if (json != null) {
			// The object is kept by reference, so later changes to it show through
			// getNotificationParamsJson.
			mNotificationParamsJson = json;
			try {
				Iterator<String> iter = json.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					if (!json.isNull(key)) {
						mNotificationParams.put(key, json.getString(key));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean hasNotificationParams() {
		// Checks the base parameter map for the key, not the fields this class fills.
		return mParams.containsKey("notificationParams");
	}

	public JSONObject getNotificationParamsJson() {
		return mNotificationParamsJson != null ? mNotificationParamsJson : new JSONObject();
	}

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

	public boolean hasTimeOut() {
		boolean result = false;
		try {
			// True only for a whole number above zero; "0", "-5", "abc" or a missing value all
			// give false, because the parse failure is swallowed.
			if (Integer.parseInt(getValueForParameter("timeout")) > 0) {
				result = true;
			}
		} catch (RuntimeException e) {
			// Ignore invalid value
		}
		return result;
	}

	public int getTimeOut() {
		// -1 marks a missing or unparsable timeout, while a parsed value, even 0 or a negative
		// one, is returned as is.
		int timeOut = -1;
		try {
			timeOut = Integer.parseInt(getValueForParameter("timeout"));
		} catch (RuntimeException e) {
			// Ignore invalid value
		}
		return timeOut;
	}

	public PresentationStyle getPresentationType() {
		String param = getValueForParameter("presentationType");
		if (param == null) {
			return PresentationStyle.PRESENTATION_CENTERED_FADE;
		}

		// Matching ignores case and surrounding spaces, so " PushTop " gives
		// PRESENTATION_PUSH_TOP; an unknown name falls back to the centered fade, as a missing one
		// does.
		param = param.trim();
		if (param.equalsIgnoreCase("centeredFade")) {
			return PresentationStyle.PRESENTATION_CENTERED_FADE;
		} else if (param.equalsIgnoreCase("leftToRight")) {
			return PresentationStyle.PRESENTATION_LEFT_TO_RIGHT;
		} else if (param.equalsIgnoreCase("pushBottom")) {
			return PresentationStyle.PRESENTATION_PUSH_BOTTOM;
		} else if (param.equalsIgnoreCase("pushTop")) {
			return PresentationStyle.PRESENTATION_PUSH_TOP;
		} else if (param.equalsIgnoreCase("topToBottom")) {
			return PresentationStyle.PRESENTATION_TOP_TO_BOTTOM;
		} else {
			return PresentationStyle.PRESENTATION_CENTERED_FADE;
		}
	}

	public boolean hasAnimationSpeedFactor() {
		boolean result = false;
		try {
			// The parsed value is thrown away; this only checks that the string is a valid double,
			// and a null string throws, which gives false.
			Double.parseDouble(getAnimationSpeedFactor());
			result = true;
		} catch (RuntimeException e) {
			// Ignore invalid value
		}
		return result;
	}

	public String getAnimationSpeedFactor() {
		return getValueForParameter("speedFactor");
	}

}
