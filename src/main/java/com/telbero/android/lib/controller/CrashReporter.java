package com.telbero.android.lib.controller;

import android.os.Build;
import android.util.Log;

import com.telbero.android.lib.controller.network.SecureHttpClient;
import com.telbero.android.lib.controller.util.CrashReportSender;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * This class handles uncaught exceptions, sends an error report to the server
 * and forwards the exception to the previous default handler.
 * This class is a singleton.
 * 
 * 
 */
public final class CrashReporter implements HtmlPatterns, UncaughtExceptionHandler  {
	
	/*
	 * Attributes
	 */
	private static CrashReporter instance;
	/**
	 * Static and replaced on every getInstance call. The constructor uses only the activity from
	 * the first call.
	 */
	private static SGActivityAbstract activity;
	
	private String logTag;
	/**
	 * Default Thread Handler that was set before this CrashReporter was created
	 */
	private UncaughtExceptionHandler defaultHandler;

	private SecureHttpClient requestSender;

	private DeviceInfo deviceInfo;

	// for crash reporter
	private String reportUrl;



	/*
	 * Methods
	 */
	public static synchronized CrashReporter getInstance(SGActivityAbstract activity) {

		// always overwrite activity
		CrashReporter.activity = activity;

		if (instance == null) {
			instance = new CrashReporter();
		}

		return instance;
	}


	public final void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {

		
		// A null throwable produces no report but is still forwarded.
		if (e != null) {
			
			final String errorClass = e.getClass().getSimpleName();
			final String errorDescription = e.getMessage();
			
			Log.i(logTag, "call uncaughtException: " + errorClass);
			// start creating report.
			// create the stacktrace
			StringWriter result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			final String stackTrace = result.toString();
			printWriter.close();
			
			// A report is sent only with a nonblank reportUrl; otherwise the crash is only forwarded.
			if ((reportUrl != null) && (reportUrl.trim().length() > 0)) {

				// gather metadata
				final Map<String, String> metaData = new HashMap<String, String>();
				metaData.put("errorClass", errorClass);
				metaData.put("errorDescription", errorDescription);
				metaData.put("apiPath", SGActivityAbstract.getApiUrl());
				metaData.put("appIdentifier", SGActivityAbstract.getAppIdentifier());
				metaData.put("appVersion", SGActivityAbstract.getVersionName(activity));
				metaData.put("codeBase", SGActivityAbstract.getMajorVersionName(activity));
				metaData.put("libVersion", SGActivityAbstract.getLibraryVersion());
				metaData.put("interfaceType", SGActivityAbstract.getDeviceType());
				metaData.put("timestamp", SGActivityAbstract.getTimestampSeconds());
				metaData.put("platform", "android");
				metaData.put("osVersion", Build.VERSION.RELEASE);
				// The device id is read at crash time through deviceInfo, not cached here.
				metaData.put("deviceId", deviceInfo.getDeviceId());
				metaData.put("deviceName", Build.MODEL);
				metaData.put("deviceManufacturer", Build.MANUFACTURER);

				CrashReportSender.sendReport(requestSender, reportUrl, CrashReportSender.encodeFields(metaData), stackTrace);

			}
			
		}
		

		// forward the exception to the default handler.
		if (defaultHandler != null && defaultHandler != this) {
			// Skipping this instance keeps the handler from calling itself if it was already the
			// default when constructed.
			defaultHandler.uncaughtException(thread, e);
		}
	}

	/*
	 * Constructors
	 */
	private CrashReporter() {

		// The previous default handler is captured once, at first construction; later changes to
		// the default are not seen.
		logTag = getClass().getSimpleName();

		// remember the previous global Thread Exception Handler
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		// Relies on getInstance assigning the static activity before calling the constructor.
		requestSender = SecureHttpClient.getInstance(activity);

		deviceInfo = DeviceInfo.getInstance(activity);

	}
	
} // end CrashReporter
