/*
 * Holds the platform name and both version strings for the app start payload, set once by the
 * constructor.
 */
package com.telbero.android.lib.model.commands.server;

/**
 * Part of the app start payload; Gson uses the field names as JSON keys.
 */
class AppStartOs {

	/** The command it belongs to; never serialised. */
	transient final SGappStart outer;
	private String platform;
	private String version;
	/**
	 * A String, so it is written as JSON text.
	 */
	private String versionCode;


	public AppStartOs(SGappStart outer, String platform, String version, String versionCode) {
		this.outer = outer;
		this.platform = platform;
		this.version = version;
		this.versionCode = versionCode;
	}

}
