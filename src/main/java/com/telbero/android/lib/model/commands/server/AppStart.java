package com.telbero.android.lib.model.commands.server;

/**
 * part of the get-Inner class for Json creation, cointains the appstart command's json code
 * 
 * 
 */
class AppStart {

	/**
	 * hidden link to the parent command to access e.g. parent params
	 * 
	 */
	transient final SGappStart				outer;
	/**
	 * Gson uses these field names as JSON keys, so renaming a field changes the request sent to
	 * the server.
	 */
	private String						apiKey;
	private String						appIdentifier;
	private String						appVersion;
	private AppStartDevice				device;
	private String						autologinKey;


	/**
	 * Holds the top level of the app start payload; device carries the nested screen, OS and
	 * camera data.
	 */
	public AppStart(SGappStart outer, String apiKey, String appIdentifier,
			String appVersion, AppStartDevice Appstartdevice,
			String autologinKey) {
		super();
		this.outer = outer;
		this.apiKey = apiKey;
		this.appIdentifier = appIdentifier;
		this.appVersion = appVersion;
		this.device = Appstartdevice;
		this.autologinKey = autologinKey;
	}


}
