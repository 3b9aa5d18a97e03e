/*
 * A command carrying "locale", "hash" and "dictionary" parameters; the dictionary text is parsed
 * again on every lookup, so the command keeps no parsed state.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class _SGsetLocalization_1_0 extends SGCommand {

	public _SGsetLocalization_1_0() {
		super();
	}

	public _SGsetLocalization_1_0(Parcel in) {
		super(in);
	}

	public _SGsetLocalization_1_0(JSONObject data) {
		parseJson(data);
	}

	@Override
	public void addRequiredFields() {
		// no required fields
	}

	public String getLocale() {
		return getValueForParameter("locale");
	}

	/**
	 * The dictionary object {key: text} as JSON text.
	 */
	public String getDictionaryJsonString() {
		return getValueForParameter("dictionary");
	}

	public String getFileHash() {
		return getValueForParameter("hash");
	}

	/**
	 * Parses the dictionary once for the test, so a following getLocalizedString parses it again.
	 */
	public boolean hasLocalizedString(String key) {
		return getLocalizedString(key) != null;
	}

	/**
	 * Example: dictionary {"ok":"OK"} gives "OK" for "ok" and null for "no"; text that doesn't
	 * parse also gives null, and a number value comes back as its text.
	 */
	public String getLocalizedString(String key) {
		try {
			return new JSONObject(getDictionaryJsonString()).optString(key, null);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

}
