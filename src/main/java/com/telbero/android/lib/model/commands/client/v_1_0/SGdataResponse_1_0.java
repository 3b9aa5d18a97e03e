/*
 * Models a writable, disposable command that reports a data response and requires only "status".
 * Its getters return page id, serial, status, body and body content type as raw strings from the
 * base parameter map, and getMaxAge turns "maxAge" into a number.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.Disposable;
import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGwritableCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGdataResponse_1_0 extends SGwritableCommand implements Disposable {

	public SGdataResponse_1_0() {
	}

	public SGdataResponse_1_0(Parcel in) {
		super(in);
	}

	public SGdataResponse_1_0(JSONObject data) {
		parseJson(data);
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

	@Override
	public void addRequiredFields() {
		addRequiredSet(mRequiredParameters, "status");
	}

	public String getPageId() {
		return getValueForParameter("pageId");
	}

	public String getSerial() {
		return getValueForParameter("serial");
	}

	public String getStatus() {
		return getValueForParameter("status");
	}

	public String getBody() {
		return getValueForParameter("body");
	}

	public String getBodyContentType() {
		return getValueForParameter("bodyContentType");
	}

	@Override
	public long getMaxAge() {
		// Zero covers both a missing and a bad "maxAge"; e.g. "10s" makes parseLong throw
		// NumberFormatException, which the catch swallows, so 0 is returned.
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

}
