/*
 * Holds the screen width, height and density for the app start payload, set once by the
 * constructor; Gson writes all three as numbers.
 */
package com.telbero.android.lib.model.commands.server;

/**
 * Part of the app start payload; Gson uses the field names as JSON keys.
 */
class AppStartScreen {

	/** The command it belongs to; never serialised. */
	transient final SGappStart outer;
	private int width;
	private int height;
	private float density;


	public AppStartScreen(SGappStart outer, int width, int height, float density) {
		this.outer = outer;
		this.width = width;
		this.height = height;
		this.density = density;
	}

}
