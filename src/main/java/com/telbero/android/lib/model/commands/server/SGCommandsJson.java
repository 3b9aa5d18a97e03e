package com.telbero.android.lib.model.commands.server;

import com.google.gson.Gson;
import com.telbero.android.lib.controller.DeviceInfo;
import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerGeneral;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is an extension of JSONObject. It has all the necessary functions to create a the
 * server/ getcommand request in JSON format.
 * 
 * 
 */
public class SGCommandsJson extends JSONObject implements HtmlPatterns {

	/**
	 * Contains the commands as JSON
	 * 
	 */
	private JSONArray				mCmdListArr	= new JSONArray();

	/**
	 * Provides the request variables
	 * 
	 */
	private AppCache	mSgDatabaseInterface;


	/**
	 * creates the SGCommandsJson with the necessary parameters
	 * 
	 * @param version protocol version
	 * @param deviceId the device id
	 * @param activity current parent activity
	 */
	public SGCommandsJson(String version, String deviceId,
			SGActivityAbstract activity) {
		// Gets the AppCache first because setRequestVariables reads it. Moving this call after
		// setRequestVariables would dereference a null field.
		super();
		try {
			mSgDatabaseInterface = AppCache.getInstance(activity);
			setRequestVariables();
			setVersion(version);
			// "cmds" holds the same array that addSGCommand appends to, so commands added after
			// construction still appear in the request.
			this.put("cmds", mCmdListArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * creates the CommandsJson with the default parameters
	 * 
	 * @param activity current parent activity
	 */
	public SGCommandsJson(SGActivityAbstract activity) {
		this(SGCommandHandlerGeneral.getDefaultVersion(), DeviceInfo
				.getInstance(activity).getDeviceId(), activity);
	}


	/**
	 * A null version leaves "ver" as it was; it is unset if nothing was set before.
	 */
	public void setVersion(String version) {
		if (version != null) {
			try {
				this.put("ver", version);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Gson turns the cached variables into a JSON string, which is parsed again so that "vars"
	 * holds a nested object, not a string. Each call replaces the previous "vars".
	 */
	public void setRequestVariables() {
		try {
			this.put(
					"vars",
					new JSONObject(new Gson().toJson(mSgDatabaseInterface
							.getAllVariables())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Null commands are ignored. Commands are sent in the order they are added.
	 */
	public void addSGCommand(SGServerCommand command) {
		try {
			if (command != null) {
				JSONObject tmpCmdObj = new JSONObject();
				tmpCmdObj.put("c", command.getCallName());
				if (command.getParamsMap() != null) {
					HashMap<String, String> params = command.getParamsMap();
					//we stored the single parameter in the params map under the key sgcommand_json_string
					tmpCmdObj.put("p", new JSONObject(params.get("sgcommand_json_string")));
				} else {
					// org.json removes a key that is put with a null value, so a command without a
					// params map is sent without "p".
					tmpCmdObj.put("p", null);
				}
				mCmdListArr.put(tmpCmdObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
