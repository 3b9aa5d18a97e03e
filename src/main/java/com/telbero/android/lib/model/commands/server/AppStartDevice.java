/*
 * Holds the device model, type, carrier and language with a nested screen, OS and camera list for
 * the app start payload, all set once by the constructor.
 */
package com.telbero.android.lib.model.commands.server;

import java.util.LinkedList;

/**
 * Part of the app start payload; Gson uses the field names as JSON keys.
 */
class AppStartDevice {

	/** The command it belongs to; never serialised. */
	transient final SGappStart outer;
	private String model;
	private AppStartScreen screen;
	private AppStartOs os;
	private String deviceType;
	private String carrier;
	private String language;
	/**
	 * Written as a JSON array in list order; by default Gson leaves out a null field.
	 */
	private LinkedList<AppStartCamera> cameras;


	public AppStartDevice(SGappStart outer, String model, AppStartScreen screen, AppStartOs os, String deviceType, String carrier, String language, LinkedList<AppStartCamera> cameras) {
		this.outer = outer;
		this.model = model;
		this.screen = screen;
		this.os = os;
		this.deviceType = deviceType;
		this.carrier = carrier;
		this.language = language;
		this.cameras = cameras;
	}

}
