/*
 * Command model with no required fields whose one getter turns the "sgcmd" parameter into a
 * command batch. It is built from JSON or a Parcel and dispatched to a visitor with the target web
 * view.
 */
package com.telbero.android.lib.model.commands.client.v_1_0;

import android.os.Parcel;

import com.telbero.android.lib.controller.Interface.IVisitor;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

public class SGpushNotificationResponse_1_0 extends SGCommand {

	public SGpushNotificationResponse_1_0() {
		super();
	}

	public SGpushNotificationResponse_1_0(Parcel in) {
		super(in);
	}

	public SGpushNotificationResponse_1_0(JSONObject data) {
		parseJson(data);
	}

	@Override
	public void addRequiredFields() {
		// no required fields
	}

	/**
	 * The command batch {ver, cmds} under "sgcmd", or null when there is none or it can't be read.
	 */
	public SGCommands getCommandsList() {
		// Parsing is delegated to readCommands on SGstopMonitoringResources_1_0, the same helper
		// SGshowAlert_1_0 uses for its timeout batch, so both read the format the same way.
		return SGstopMonitoringResources_1_0.readCommands(getValueForParameter("sgcmd"));
	}

	@Override
	public void accept(IVisitor visitor, SGWebView webView) {
		if (visitor != null) {
			visitor.visit(webView, this);
		}
	}

}
