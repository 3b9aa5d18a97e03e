package com.telbero.android.lib.controller.Interface;

/**
 * Adds typed callbacks on top of ValueReceiver; implementors must provide both sets.
 */
public interface ExtendedListener extends ValueReceiver {
    void onFlag(boolean isOpened);
    void onValue(String value);
	void onKey(String key);
	void onEntry(String key, String value, String callbackId, String id);
	void onLocation(boolean available, double latitude, double longitude, float accuracy);
	void onTitle(String title);
	void onToggle(boolean state);
	void onUrl(String url);
}
