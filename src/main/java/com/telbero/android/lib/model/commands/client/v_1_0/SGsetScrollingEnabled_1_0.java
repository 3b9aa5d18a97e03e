/*
 * Command model with an empty required-field set, filled from JSON or a Parcel. Accepting it
 * passes it and the target web view to the visitor.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGsetScrollingEnabled_1_0 extends SGCommand {

	public SGsetScrollingEnabled_1_0() {
		super();
	}

	public SGsetScrollingEnabled_1_0(Parcel in) {
		super(in);
	}

	public SGsetScrollingEnabled_1_0(JSONObject data) {
		// The implicit no-argument parent constructor runs before parseJson.
		parseJson(data);
	}

	@Override
	public void addRequiredFields() {
		// no required fields
	}

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			// Skipped for a null visitor.
			visitor.visit(webView, this);
		}
	}

}
