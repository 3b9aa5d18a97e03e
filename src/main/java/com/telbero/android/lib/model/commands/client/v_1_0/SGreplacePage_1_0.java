/*
 * Variant of the open-page command that inherits the required "src" field and the JSON getters. It
 * adds its own Parcelable creator so that unparcelling yields this subclass instead of the parent
 * type.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;
import android.os.Parcelable;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGreplacePage_1_0 extends SGopenPage_1_0 {

	public SGreplacePage_1_0() {
		super();
	}

	public SGreplacePage_1_0(Parcel in) {
		super(in);
	}

	public SGreplacePage_1_0(JSONObject data) {
		parseJson(data);
	}

	public static final Parcelable.Creator<SGreplacePage_1_0> CREATOR = new Parcelable.Creator<SGreplacePage_1_0>() {
		public SGreplacePage_1_0 createFromParcel(Parcel in) {
			return new SGreplacePage_1_0(in);
		}

		public SGreplacePage_1_0[] newArray(int size) {
			return new SGreplacePage_1_0[size];
		}
	};

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			// Overriding accept gives this the static type SGreplacePage_1_0 when the visit
			// overload is chosen, rather than SGopenPage_1_0.
			visitor.visit(webView, this);
		}
	}

}
