/*
 * Caches facts about the device, taken once when the singleton is first built from an activity:
 * display density and pixel size from that activity's default display, plus OS platform, release
 * and API level. Getters for those return the stored values, while getDeviceId and
 * getNetworkOperator query the system again on each call through the same first activity.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * The Class DeviceInfo stores information about the device the app is
 * currently running on.
 * 
 * 
 */
public final class DeviceInfo implements HtmlPatterns {
	
	/*
	 * Methods
	 */
	public static synchronized DeviceInfo getInstance(SGActivityAbstract activity) {
		
		// create singleton instance, if needed
		if (instance == null) {
			// Only the first call's activity is kept; activities passed to later calls are
			// ignored.
			instance = new DeviceInfo(activity);
		}
		
		return instance;
	}
	
	public final String getDeviceId() {
		
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public final int getDisplayWidth() {
		return displayWidth;
	}
	
	public final int getDisplayHeight() {
		return displayHeight;
	}
	
	public final int getDisplayDensity() {
		return displayDensity;
	}
	
	public final String getNetworkOperator() {
		String operatorName = null;
		
		// With no telephony service returned at construction, this stays null and null is
		// returned.
		if (telephonyManager != null) {
			operatorName = telephonyManager.getNetworkOperatorName();
		}
		
		return operatorName;
	}
	
	public final String getOsPlatform() {
		return osPlatform;
	}
	
	public final String getApiLevel() {
		return apiLevel;
	}
	
	/*
	 * Attributes
	 */
	private static DeviceInfo instance;
	
	private SGActivityAbstract activity;
	
	private String logTag;
	/**
	 * OS platform name
	 */
	private String osPlatform;
	/**
	 * OS version of the device platform
	 */
	private String osVersion;
	/**
	 * Android API level
	 */
	private String apiLevel;
	
	private TelephonyManager telephonyManager;
	
	private DisplayMetrics displayMetrics;
	private int displayWidth;
	private int displayHeight;
	private int displayDensity;
	
	/*
	 * Constructors
	 */
	private DeviceInfo(SGActivityAbstract activity) {
		super();
		
		logTag = getClass().getSimpleName();
		
		this.activity = activity;
		
		telephonyManager = (TelephonyManager)
				this.activity.getSystemService(Context.TELEPHONY_SERVICE);
		
		displayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// Read only here, so the values reflect the display at construction time, for example the
		// orientation it had then.
		displayDensity = displayMetrics.densityDpi;
		displayWidth = displayMetrics.widthPixels;
		displayHeight = displayMetrics.heightPixels;
		Log.d(logTag, "read displayDensity: " + displayDensity);
		Log.d(logTag, "read displayWidth: " + displayWidth);
		Log.d(logTag, "read displayHeight: " + displayHeight);
		
		
		osPlatform = "android";
		osVersion = android.os.Build.VERSION.RELEASE;
		// Build.VERSION.SDK gives the API level already as a string, so no conversion is needed.
		apiLevel = android.os.Build.VERSION.SDK;
		
		Log.d(logTag, "read OS Platform : " + osPlatform);
		Log.d(logTag, "read OS Version : " + osVersion);
		Log.d(logTag, "read Api Level : " + apiLevel);
	}
	
} // end DeviceInfo
