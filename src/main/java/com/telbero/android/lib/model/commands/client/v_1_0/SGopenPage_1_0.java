/*
 * Command model that requires a "src" parameter and reads its navigation-bar and preview
 * parameters as JSON text, parsed again on every call. A Parcelable creator lets Android rebuild
 * it from a Parcel, and accept dispatches it to a visitor.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;
import android.os.Parcelable;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SGopenPage_1_0 extends SGCommand {

	public SGopenPage_1_0() {
		super();
	}

	public SGopenPage_1_0(Parcel in) {
		super(in);
	}

	public SGopenPage_1_0(JSONObject data) {
		parseJson(data);
	}

	@Override
	public void addRequiredFields() {
		addRequiredSet(mRequiredParameters, "src");
	}

	public JSONObject getNavigationBarParamsJson() {
		// Unlike getPreviewParamsJson, this may return null, either when the parameter is absent
		// or when it is not a valid JSON object.
		return readJson(getValueForParameter("navigationBarParams"));
	}

	public boolean hasPreviewSource() {
		return hasParam("previewSrc");
	}

	/**
	 * Never returns null.
	 */
	public JSONObject getPreviewParamsJson() {
		JSONObject json = readJson(getValueForParameter("previewParams"));
		return json != null ? json : new JSONObject();
	}

	private static JSONObject readJson(String json) {
		try {
			// For example "{\"a\":1}" yields an object, while "[1]" or "abc" throws JSONException
			// and ends up as null.
			return json == null ? null : new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	public static final Parcelable.Creator<SGopenPage_1_0> CREATOR = new Parcelable.Creator<SGopenPage_1_0>() {
		public SGopenPage_1_0 createFromParcel(Parcel in) {
			// Called by Android when unparcelling; newArray only allocates an array of nulls.
			return new SGopenPage_1_0(in);
		}

		public SGopenPage_1_0[] newArray(int size) {
			return new SGopenPage_1_0[size];
		}
	};

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

}
