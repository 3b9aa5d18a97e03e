/*
 * Extends SGopenPage_1_0 with its own Parcel creator and its own accept, so both unparcelling and
 * visiting yield this class rather than the parent.
 */
package com.telbero.android.lib.model.commands.client.v_1_1;

import android.os.Parcel;
import android.os.Parcelable;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenPage_1_0;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGopenPage_1_1 extends SGopenPage_1_0 {

	public SGopenPage_1_1() {
		super();
	}

	public SGopenPage_1_1(Parcel in) {
		super(in);
	}

	public SGopenPage_1_1(JSONObject data) {
		parseJson(data);
	}

	/**
	 * Shadows any CREATOR of the parent, so unparcelling rebuilds an SGopenPage_1_1 through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<SGopenPage_1_1> CREATOR = new Parcelable.Creator<SGopenPage_1_1>() {
		public SGopenPage_1_1 createFromParcel(Parcel in) {
			return new SGopenPage_1_1(in);
		}

		public SGopenPage_1_1[] newArray(int size) {
			// The array holds size null entries.
			return new SGopenPage_1_1[size];
		}
	};

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

}
