/*
 * Represents a disposable command that asks for data and must carry both "serial" and "src". Its
 * getters return serial, source, body, body content type and the no-cache flag as raw strings from
 * the base parameter map, and any conversion is left to the caller.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.Disposable;
import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGsendDataRequest_1_0 extends SGCommand implements Disposable {

	public SGsendDataRequest_1_0() {
	}

	public SGsendDataRequest_1_0(Parcel in) {
		super(in);
	}

	public SGsendDataRequest_1_0(JSONObject data) {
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
		addRequiredSet(mRequiredParameters, "serial", "src");
	}

	public String getSerial() {
		return getValueForParameter("serial");
	}

	/**
	 * Overrides the base getSource so the source comes from this command's "src" parameter.
	 */
	@Override
	public String getSource() {
		return getValueForParameter("src");
	}

	public String getBody() {
		return getValueForParameter("body");
	}

	public String getBodyContentType() {
		return getValueForParameter("bodyContentType");
	}

	/**
	 * Returned as text, not a boolean, so the caller decides how a value such as "true" or "1" is
	 * read.
	 */
	public String getNoCache() {
		return getValueForParameter("noCache");
	}
}
