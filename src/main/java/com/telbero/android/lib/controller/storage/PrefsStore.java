/*
 * Wraps one private SharedPreferences file behind a shared instance, offering string and int reads
 * with defaults and writes that commit immediately. Each getInstance call replaces the stored
 * context, and the preferences object is reopened from it whenever it is found null.
 */
package com.telbero.android.lib.controller.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbero.android.lib.presentation.HtmlPatterns;

public final class PrefsStore implements HtmlPatterns {
	private static PrefsStore instance;
	private SharedPreferences prefs;
    private static Context appContext;

	private PrefsStore() {
        this.initPrefs();
	}

    private void initPrefs() {
        prefs = appContext.getSharedPreferences("sg_hybrid_shared_prefs", Context.MODE_PRIVATE);
    }

	/**
	 * @return the shared PrefsStore instance
	 */
	public static synchronized PrefsStore getInstance(Context context) {
		// The context is replaced on every call even after the instance exists, so a later lazy
		// initPrefs uses the most recent context.
		appContext = context;
		if (instance == null) {
			instance = new PrefsStore();
		}
		return instance;
	}
	
	public final String getString(String key, String defaultVal) {
		String value = defaultVal;
		
		if(key != null) {
            // Reopens the preferences from the stored context if the field is null; a null key
            // skips the lookup and returns the default.
            if(prefs == null) initPrefs();
			value = prefs.getString(key, defaultVal);
		}
		
		return value;
	}
	
	public final void putString(String key, String value) {
		if(key != null) {
            if(prefs == null) initPrefs();
            SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
            // commit writes synchronously before returning; its success result is not checked.
            editor.commit();
		}
	}
	
	public final int getInt(String key, int defaultVal) {
		int value = defaultVal;
		
		if(key != null) {
            if(prefs == null) initPrefs();
			value = prefs.getInt(key, defaultVal);
		}
		
		return value;
	}
	
	public final void putInt(String key, int value) {
		if(key != null) {
            if(prefs == null) initPrefs();
            SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
            editor.commit();
		}
	}
	
}
