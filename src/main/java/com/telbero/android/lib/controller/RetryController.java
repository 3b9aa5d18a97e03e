package com.telbero.android.lib.controller;

import android.util.Log;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.telbero.android.volley.functions.SGVolleyRequestQueueController;

import java.util.HashMap;

/**
 * The Controller that manages retry attempts
 * 
 * 
 */
public final class RetryController implements HtmlPatterns {
	
	/*
	 * Methods
	 */
	/**
	 * 
	 * @param activity If not null, the passed activity replaces the stored one
	 * @return the singleton instance
	 */
	public static synchronized RetryController getInstance(SGActivityAbstract activity) {
		
		if (instance == null) {
			instance = new RetryController();
		}
		
		// Null keeps the previously stored activity.
		if (activity != null) {
			RetryController.activity = activity;
		}

		return instance;
	}
	
	/**
	 * Check whether it is possible to automatically make another attempt to run
	 * the request
	 * 
	 * @param request The {@link Request} to retry
	 * @param retryTime The time of this retry attempt
	 * @return Whether auto retry is possible or not. If not, the error should be
	 *         handled manually
	 */
	public synchronized boolean canAutoRetry(Request<?> request, long retryTime)
	{
		// The first call for a request records the base time, and later calls measure against it.
		boolean canRetry = true;
		
		if (!retryTimes.containsKey(request)) {
			
			Log.i(logTag, "canAutoRetry() => add request with url: " + request.getUrl() + " to map.");
			// save time
			retryTimes.put(request, retryTime);
		} else {
			// First recorded at 1000 and now 27000 gives 26000, which is at least 25000, so no
			// auto retry and the alert is shown.
			long currentRetryTime = retryTime - retryTimes.get(request);
			Log.i(logTag, "canAutoRetry() => request with url: " + request.getUrl()
					+ " is in map with currentRetryTime: " + currentRetryTime);

			if (currentRetryTime >= 25000) { // no retry if more than x seconds passed
				// don't retry, show an alert that there could not be a connection
				// to the server, give the user a chance to fix that and
				// retry manually
				Log.e(logTag, "canAutoRetry() => showdialog()");
				showRetryAlert();
				// The request stays in the map after refusal, so requeueAll sends it again.
				canRetry = false;
			}
		}
		return canRetry;
	}

	/**
	 * Delete the given request from retry oversight
	 * 
	 * @param request The client's {@link Request}
	 */
	public synchronized void forgetRequest(Request<?> request)
	{
		if (request != null) {

			retryTimes.remove(request);
		}
	}
	
	/**
	 * Queue all remaining requests
	 */
	protected synchronized void requeueAll()
	{
		RequestQueue requestQueue = SGVolleyRequestQueueController.getInstance(activity).getFileRequestQueue();
		
		// Every tracked request goes onto the file request queue. Clearing the map lets each one
		// start a fresh 25-second window.
		for (Request<?> request : retryTimes.keySet()) {
			requestQueue.add(request);
		}
		
		retryTimes.clear();
	}
	
	/*
	 * Attributes
	 */
	private static RetryController instance;
	static SGActivityAbstract activity;

	private String logTag;
	/**
	 * A map with all running client {@link Request}s and the time of start
	 */
	private HashMap<Request<?>, Long> retryTimes;
	
	/**
	 * Package-private so the dialog listener can reset it.
	 */
	boolean alertShown;
	
	/*
	 * Constructors
	 */
	private RetryController() {
		
		logTag = getClass().getSimpleName();
		
		retryTimes = new HashMap<Request<?>, Long>();
	}
	
	private synchronized void showRetryAlert() {

		if (activity == null || activity.isFinishing()) {
			Log.w(logTag, "showAlert(), mActivity is not available");
			return;
		}
		// Only one alert at a time; the flag is reset only by the dialog's OK button.
		if(!alertShown){
			alertShown = true;
			activity.runOnUiThread(new RetryAlertRunnable(this));
		}
	}

}
