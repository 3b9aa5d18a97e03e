/*
 * Alert command model whose title, message, timeout, timeout command batch, buttons and cancel
 * button are all read lazily from string parameters. Each has method reruns its getter, so the
 * JSON is parsed again on every call. A malformed timeout, buttons array or cancel button becomes
 * -1, a shorter or empty list, or null.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.SGButton;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGshowAlert_1_0 extends SGCommand {

	public SGshowAlert_1_0() {
		super();
	}

	public SGshowAlert_1_0(Parcel in) {
		super(in);
	}

	public SGshowAlert_1_0(JSONObject data) {
		parseJson(data);
	}

	@Override
	public void addRequiredFields() {
		// no required fields
	}

	public boolean hasTitle() {
		return isValidAttributeValue(getTitle());
	}

	public String getTitle() {
		return getValueForParameter("title");
	}

	public boolean hasMessage() {
		return isValidAttributeValue(getMessage());
	}

	public String getMessage() {
		return getValueForParameter("message");
	}

	/**
	 * True only for a positive number of seconds.
	 */
	public boolean hasTimeOut() {
		return getTimeOut() > 0;
	}

	/**
	 * The timeout in seconds, -1 when missing or not an integer.
	 */
	public int getTimeOut() {
		try {
			// Integer.parseInt throws NumberFormatException for null or non-integer text, and both
			// cases are caught here. For example "15" gives 15, "0" gives 0 so hasTimeOut is
			// false, and "1.5" gives -1.
			return Integer.parseInt(getValueForParameter("timeout"));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public boolean hasTimeOutCmdList() {
		return getTimeOutCmdList() != null;
	}

	/**
	 * The batch {ver, cmds} run when the alert times out.
	 */
	public SGCommands getTimeOutCmdList() {
		return SGstopMonitoringResources_1_0.readCommands(getValueForParameter("timeoutCmd"));
	}

	public boolean hasButtons() {
		return !getButtonList().isEmpty();
	}

	/**
	 * The buttons ({title, sgcmd}) of the "buttons" array; never null.
	 */
	public List<SGButton> getButtonList() {
		List<SGButton> buttons = new ArrayList<SGButton>();
		try {
			if (hasParam("buttons")) {
				// A JSONException partway through keeps the buttons already added, so an array
				// whose second element is not an object yields a list holding only the first.
				JSONArray array = new JSONArray(getValueForParameter("buttons"));
				for (int i = 0; i < array.length(); i++) {
					buttons.add(new SGButton(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buttons;
	}

	public boolean hasCancelButton() {
		return getCancelButton() != null;
	}

	public SGButton getCancelButton() {
		try {
			// Returns null both when the parameter is absent and when its text is not a JSON
			// object.
			return hasParam("cancelButton") ? new SGButton(new JSONObject(getValueForParameter("cancelButton"))) : null;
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
