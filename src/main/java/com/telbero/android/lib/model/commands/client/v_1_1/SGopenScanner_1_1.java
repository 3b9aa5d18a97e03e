/*
 * A command that requires "modes" and "eventParams"; it is created empty, from a Parcel or from
 * JSON, and visited with a web view.
 */
package com.telbero.android.lib.model.commands.client.v_1_1;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGopenScanner_1_1 extends SGCommand {

	public SGopenScanner_1_1() {
		super();
	}

	public SGopenScanner_1_1(Parcel in) {
		super(in);
	}

	public SGopenScanner_1_1(JSONObject data) {
		parseJson(data);
	}

	@Override
	public void addRequiredFields() {
		// Both names go into the inherited mRequiredParameters set.
		addRequiredSet(mRequiredParameters, "modes", "eventParams");
	}

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

}
