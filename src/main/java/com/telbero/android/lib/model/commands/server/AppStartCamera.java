/*
 * Holds one camera's flash, image size, facing and availability for the app start payload, filled
 * only through the constructor.
 */
package com.telbero.android.lib.model.commands.server;

/**
 * Part of the app start payload; Gson uses the field names as JSON keys.
 */
class AppStartCamera {

	/** The command it belongs to; never serialised. */
	transient final SGappStart outer;
	/**
	 * Renaming any of these fields changes its JSON key.
	 */
	private boolean hasFlash;
	private int imageWidth;
	private int imageHeight;
	private String facing;
	private boolean available;


	public AppStartCamera(SGappStart outer, boolean hasFlash, int imageWidth, int imageHeight, String facing, boolean available) {
		this.outer = outer;
		this.hasFlash = hasFlash;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.facing = facing;
		this.available = available;
	}

}
