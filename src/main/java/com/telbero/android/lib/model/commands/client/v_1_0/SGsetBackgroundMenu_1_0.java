/*
 * Defines a writable command that requires "defaultPresentationType" and otherwise relies on the
 * base class for JSON parsing, parcelling and parameter access, passing itself and the web view to
 * a visitor.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGwritableCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGsetBackgroundMenu_1_0 extends SGwritableCommand {

	public SGsetBackgroundMenu_1_0() {
	}

	public SGsetBackgroundMenu_1_0(Parcel in) {
		super(in);
	}

	public SGsetBackgroundMenu_1_0(JSONObject data) {
		parseJson(data);
	}

	@Override
	public void addRequiredFields() {
		addRequiredSet(mRequiredParameters, "defaultPresentationType");
	}

	@Override
	public void parseJson(JSONObject data) {
		super.parseJson(data);
	}

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		// A null visitor leaves the command unhandled and raises no error.
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

}
