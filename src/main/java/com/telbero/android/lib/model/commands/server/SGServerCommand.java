package com.telbero.android.lib.model.commands.server;

import android.os.Parcel;

import com.telbero.android.lib.model.commands.SGCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command that carries its whole payload as one JSON string, stored under the parameter
 * "sgcommand_json_string". SGCommandsJson reads that parameter back as "p".
 */
public class SGServerCommand extends SGCommand {

	/**
	 * 
	 * will be a part of the complete data string send to the server in order to serve call
	 * getCommand
	 */
	protected String mCompleteString;


	public SGServerCommand() {}


	public SGServerCommand(Parcel commandFromParcel) {
		super(commandFromParcel);
	}


	public SGServerCommand(JSONObject jCommand) {
		super();
		parseJson(jCommand);
	}


	public SGServerCommand(String jCommandString) {
		super();
		try {
			JSONObject jCommand = new JSONObject(jCommandString);
			parseJson(jCommand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void parseJson(JSONObject jCommand) {
		super.parseJson(jCommand);
	}

	
	/**
	 * Null is ignored, so the parameter is never set to null.
	 */
	public void addJsonParamString(String jsonParamString) {
		if (jsonParamString != null) {
			addParameter("sgcommand_json_string", jsonParamString);
		}
	}

	
	/**
	 * Returns null until a subclass's createJSONString fills mCompleteString; the version in this
	 * class does nothing.
	 */
	public String getJsonParamsString() {
		return mCompleteString;
	}


	// command specific methods, regarding command creation and aggregation

	@Override
	public void addRequiredFields() {
		
	}


	public void createJSONString() {
		
	}

}
