/*
 * Logs errors locally with Log.wtf and, when a non-blank report URL is set and the level limit
 * allows, posts them with app, library and device details to that URL through CrashReportSender.
 * One shared instance is created lazily by getInstance. The activity passed to getInstance is
 * stored statically and replaces any earlier one, so the constructor's SecureHttpClient and
 * DeviceInfo lookups and the fields read in logError use the most recently given activity.
 * setReportUrl must be called before logError for anything to be sent.
 */
package com.telbero.android.lib.controller;

import android.os.Build;
import android.util.Log;

import com.telbero.android.lib.controller.network.SecureHttpClient;
import com.telbero.android.lib.controller.util.CrashReportSender;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class ErrorReporter implements HtmlPatterns {

	/**
	 * Shared by all calls, starts null and is overwritten on each getInstance call; logError reads
	 * it to build the report.
	 */
	private static SGActivityAbstract activity;
	private String logTag;
	private SecureHttpClient requestSender;
	private DeviceInfo deviceInfo;
	private static ErrorReporter instance;
	private String reportUrl;
	/**
	 * Reports are sent only while this is at most Log.ERROR; the default is Log.ERROR, so
	 * reporting stays on until the limit is raised, for example to Log.ASSERT.
	 */
	private int logLevel;

	public synchronized static ErrorReporter getInstance(SGActivityAbstract activityAbstr){
		// Set before the null check so the constructor below sees this activity.
		activity = activityAbstr;
		if(instance==null){
			instance = new ErrorReporter();
		}
		return instance;
	}

	// ===========================================================================================================================
	// CONFIGURATION
	// ===========================================================================================================================

	/**
	 * Every error is sent to the report URL.
	 * @param reportUrl
	 */
	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	/**
	 * Don't send every logLevel that occurs!
	 */
	private ErrorReporter() {
		this(Log.ERROR);
	}

	private ErrorReporter(int logLevel) {
		logTag = getClass().getSimpleName();

		requestSender = SecureHttpClient.getInstance(activity);

		deviceInfo = DeviceInfo.getInstance(activity);

		// Values outside VERBOSE (2) to ASSERT (7) fall back to ASSERT, which turns remote
		// reporting off; for example 0 becomes 7, while 3 (DEBUG) is kept.
		this.logLevel = (logLevel <= Log.ASSERT && logLevel >= Log.VERBOSE) ? logLevel : Log.ASSERT;
	}

	public void setLogLevel(int logLevelLimit) {
		// Stored as given with no range check; any value above Log.ERROR stops remote reporting,
		// while the local Log.wtf call is unaffected.
		this.logLevel = logLevelLimit;
	}

	// ===========================================================================================================================
	// UTILITY
	// ===========================================================================================================================

	private boolean hasReportUrl() {
		// A URL made only of whitespace counts as unset.
		return (reportUrl != null && reportUrl.trim().length() > 0);
	}

	// ===========================================================================================================================
	// POST METHODS
	// ===========================================================================================================================

	public static void logError(String tag, String errorDescription){
		// Passes the activity held from the last getInstance call, so the shared instance is
		// created here on first use.
		ErrorReporter errorReporter = ErrorReporter.getInstance(activity);

		// local log: every error is logged locally through Log.wtf, whether or not it is reported.
		Log.wtf(tag, errorDescription);

		// report the error when a report URL is set
		if (errorReporter.hasReportUrl() && errorReporter.logLevel <= Log.ERROR) {
			if (errorDescription != null) {
				if (errorReporter.hasReportUrl()) {

					// The keys are the field names sent to the report URL; the values come from
					// static helpers, the Build constants and the DeviceInfo fetched at
					// construction.
					Map<String, String> errorFields = new HashMap<String, String>();

					errorFields.put("errorDescription", errorDescription);

					errorFields.put("apiPath", SGActivityAbstract.getApiUrl());
					errorFields.put("appIdentifier", SGActivityAbstract.getAppIdentifier());

					errorFields.put("appVersion", SGActivityAbstract.getVersionName(activity));
					errorFields.put("codeBase", SGActivityAbstract.getMajorVersionName(activity));
					errorFields.put("libVersion", SGActivityAbstract.getLibraryVersion());

					errorFields.put("interfaceType", SGActivityAbstract.getDeviceType());
					errorFields.put("timestamp", SGActivityAbstract.getTimestampSeconds());
					errorFields.put("platform", "android");

					errorFields.put("osVersion", Build.VERSION.RELEASE);
					errorFields.put("deviceId", errorReporter.deviceInfo.getDeviceId());
					errorFields.put("deviceName", Build.MODEL);
					errorFields.put("deviceManufacturer", Build.MANUFACTURER);

					// Fields are encoded by CrashReportSender and sent through the
					// SecureHttpClient obtained in the constructor.
					CrashReportSender.sendReport(errorReporter.requestSender, errorReporter.reportUrl, CrashReportSender.encodeFields(errorFields), "");
				}
			}
		}
	}

}
