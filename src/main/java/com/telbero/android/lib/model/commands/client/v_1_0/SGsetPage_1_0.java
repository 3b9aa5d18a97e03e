/*
 * Represents a writable, disposable command that delivers a page and requires "pageId", "content"
 * and "baseUrl". Besides JSON and Parcel, it can be built from raw JSON text, and getMaxAge turns
 * "maxAge" into a number.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.Disposable;
import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGwritableCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SGsetPage_1_0 extends SGwritableCommand implements Disposable {

	public SGsetPage_1_0() {
	}

	public SGsetPage_1_0(Parcel in) {
		super(in);
	}

	public SGsetPage_1_0(JSONObject data) {
		parseJson(data);
	}

	public SGsetPage_1_0(String jsonString) {
		// Text that is not a JSON object is only logged, so the command holds no parameters and
		// its required fields are missing.
		try {
			parseJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPageId() {
		return getValueForParameter("pageId");
	}

	@Override
	public long getMaxAge() {
		// Zero covers both a missing and a malformed "maxAge"; e.g. "3600" gives 3600, while "1h"
		// fails to parse and gives 0.
		long maxAge = 0;
		try {
			if (hasParam("maxAge")) {
				maxAge = Long.parseLong(getValueForParameter("maxAge"));
			}
		} catch (RuntimeException e) {
			// Ignore invalid value
		}
		return maxAge;
	}

	@Override
	public void addRequiredFields() {
		addRequiredSet(mRequiredParameters, "pageId", "content", "baseUrl");
	}

	@Override
	public void parseJson(JSONObject data) {
		super.parseJson(data);
	}

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

}
