package com.telbero.android.lib.controller;

import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.URLUtil;

import com.telbero.android.lib.controller.Interface.ExtendedListener;
import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.controller.http.task.JsonRequestTask;
import com.telbero.android.lib.model.commands.server.SGCommandsJson;
import com.telbero.android.lib.model.commands.server.SGappStart;
import com.telbero.android.lib.model.commands.server.SGdataRequest;
import com.telbero.android.lib.model.commands.server.SGgetPage;
import com.telbero.android.lib.model.commands.server.SGlocationServiceStatusDidChange;
import com.telbero.android.lib.model.commands.server.SGopenPushNotification;
import com.telbero.android.lib.model.commands.server.SGsetLocation;
import com.telbero.android.lib.model.commands.server.SGsetPushToken;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * The Class AppSessionController.
 * 
 * 
 */
public final class AppSessionController implements HtmlPatterns, ExtendedListener{
	
	/*
	 * Methods
	 */
	public static synchronized ExtendedListener getInstance(SGActivityAbstract activity) {


		// The static activity is replaced on every call, so all callbacks go to the most recently
		// passed activity.
		AppSessionController.activity = activity;
		// create singleton instance, if needed
		if (instance == null) {
			instance = new AppSessionController();
		}
		
		return instance;
	}

	/**
	 * Tasks are keyed by the full JSON payload. Returns null for a null payload or for a payload
	 * already tracked, so an identical request is not sent twice.
	 */
	private JsonRequestTask createRequestTask(String jsonRequestString){
		JsonRequestTask requestTask = null;
		synchronized (taskLock) {
			if(jsonRequestString!=null&&!requestTasks.containsKey(jsonRequestString)){
				requestTask = new JsonRequestTask(this, activity, jsonRequestString);
				requestTasks.put(jsonRequestString, requestTask);
			}			
		}
		return requestTask;		
	}

	private synchronized void removeRequestTask(String jsonRequestString){
		synchronized (taskLock) {
			if(jsonRequestString!=null){
				requestTasks.remove(jsonRequestString);
				Log.i(logTag, "mRequestTaskCue size: "+requestTasks.size()+" / mRequestTaskCue size: "+requestTasks.size());
			}	
		}
	}

	@Override
	public void cancelAllRequests(boolean requestInFlight) {

		// The parameter is ignored; the in-flight flag is always cleared.
		this.requestInFlight = false;

		synchronized (taskLock) {

			// Every tracked task is cancelled here, but map entries are removed only when the
			// callbacks reach removeRequestTask.
			Set<CharSequence> keys = requestTasks.keySet();
			for(CharSequence key : keys){
				JsonRequestTask task = requestTasks.get(key);
				if (task != null) {
					task.cancel(true); // This will cause a cancel callback with onRequestCanceled()
				}
			}
		}
	}

	/**
	 * Completion path: the activity is notified only if it is still alive, but the task is always
	 * untracked so the same payload can be posted again.
	 */
	@Override
	public void onSGCommandsRequestFinished(String jsonRequestString, String jsonResponseString, int statusCode) {
		Log.v(logTag, "onSGCommandsRequestFinished with httpStatusCode: '" + statusCode + "' and "
				+ "jsonRequestString: '" + jsonRequestString + "' and "
				+ "responseBody: '" +jsonResponseString+ "'");

		// check if activity still exists
		if (activity != null && !activity.isFinishing()) {
			// handle callbacks
			activity.onSGCommandsRequestFinished(jsonRequestString, jsonResponseString, statusCode);
		}

		removeRequestTask(jsonRequestString);

	}

	/**
	 * Cancel path, with the same rule: notify a live activity, then always untrack the payload.
	 */
	@Override
	public void onRequestCanceled(String jsonRequestString) {
		Log.v(logTag, "call onRequestCanceled: " + "jsonRequestString=" + jsonRequestString);

		// check if activity still exists
		if (activity != null && !activity.isFinishing()) {
			// handle callbacks
			activity.onRequestCanceled(jsonRequestString);
		}

		removeRequestTask(jsonRequestString);

	}

	// request ___________
	// posts the sgcommands json string to the api URL
	private void doPostRequest(String sgCommandsOnly) {

		// get api url
		String sApiUrl = SGActivityAbstract.getApiUrl();


		// A null payload or a null API URL sends nothing and logs nothing.
		if (null != sgCommandsOnly && null != sApiUrl) {
			// all params are valid
			Log.v(logTag, "doPostRequest with apiUrl: '" + sApiUrl + "' and "
					+ "jsonRequestString: '"+sgCommandsOnly+"'");

			if (URLUtil.isValidUrl(sApiUrl)) {

				// Null here means this exact payload is already in flight.
				JsonRequestTask requestTask = createRequestTask(sgCommandsOnly);

				if (null != requestTask) {
					// send the post request
					try {
						// From API 11 the pool executor is given explicitly so several posts can
						// run at once; older levels use plain execute.
						if(SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)){
							requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sApiUrl);
						}else{
							requestTask.execute(sApiUrl);
						}
					} catch(RejectedExecutionException rejectedException){
						rejectedException.printStackTrace();
						removeRequestTask(sgCommandsOnly);
					}					
				}
			} else {
				Log.e(logTag, "doPostRequest/the given apiUrl '" + sApiUrl + "' is not valid.");
			}
		}

	}


	/*
	 * startUp call
	 */

	@Override
	public void appStart(String mode) {

		// check if activity still exists
		if (activity != null && !activity.isFinishing()) {
			// call start of app
			activity.appStartTime = new Date().getTime();


			AppCache cache = AppCache.getInstance(activity);
			// The device id is stored under "did" only when the cache lookup returns null.
			if(cache.getVariable("did", "null")==null){
				cache.putVariable("did", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), "null");
			}


			SGCommandsJson commands = new SGCommandsJson(activity);
			commands.addSGCommand(new SGappStart(activity, SGActivityAbstract.getApiKey(), SGActivityAbstract.getAppIdentifier(), mode));
			
			// A push that was opened before start-up is sent in the same request as appStart.
			if (pushPending) {
				// push notification command is to be added
				commands.addSGCommand(pendingPushNotification);
			}


			// start the post request to server
			doPostRequest(commands.toString());


			// Both flags are set once the post is attempted, whether or not a task was actually
			// started.
			requestInFlight = true; // first request is in flight
			pushPending = false; // push notifications are not pending anymore

		}

	}

	/*
	 * getPage call
	 */

	@Override
	public void getPage(String url) {
		// check if activity still exists
		// check if given page url is valid
		if (activity != null && !activity.isFinishing() &&  url != null && url.trim().length() > 0) {
			//
			SGCommandsJson commands = new SGCommandsJson(activity);
			commands.addSGCommand(new SGgetPage(url));

			// start the post request to server
			doPostRequest(commands.toString());

		}

	}

	/*
	 * dataRequest call
	 */

	@Override
	public void dataRequest(String widgetId, String widgetStatesId, String widgetDataurl, String reason) {
		// check if activity still exists
		if (activity != null && !activity.isFinishing() &&  widgetId != null && widgetId.trim().length() > 0  && widgetStatesId != null && widgetStatesId.trim().length() > 0) {
			//
			SGCommandsJson commands = new SGCommandsJson(activity);
			commands.addSGCommand(new SGdataRequest(widgetId, widgetStatesId, widgetDataurl, reason));

			// start the post request to server
			doPostRequest(commands.toString());

		}

	}

	/*
	 * set Push Token
	 */

	@Override
	public void setPushToken(String token) {
		// check if activity still exists
		if (activity != null && !activity.isFinishing() &&  token != null && token.trim().length() > 0) {
			//
			SGCommandsJson commands = new SGCommandsJson(activity);
			commands.addSGCommand(new SGsetPushToken(token));

			// start the post request to server
			doPostRequest(commands.toString());
		}
	}

	/*
	 * open Push Notification
	 */

	@Override
	public void openPushNotification(String extras) {
		// PushController is fetched with the static activity before the null check below.
		if (PushController.getInstance(activity).isActive()) {
			// push notifications are active
			// check if activity still exists
			if (activity != null && !activity.isFinishing() &&  extras != null && extras.trim().length() > 0) {
				PushController.getInstance(activity).suspend(extras);

				//
				SGCommandsJson commands = new SGCommandsJson(activity);
				// The notification is kept as pending unless it is posted now, while
				// requestInFlight; a pending one goes with the next appStart.
				pendingPushNotification =
						new SGopenPushNotification(extras);
				pushPending = true;

				// requestInFlight is true from appStart until cancelAllRequests clears it.
				if (requestInFlight) {
					// already requesting, add push to commands
					pushPending = false;

					commands.addSGCommand(new SGopenPushNotification(extras));
					// start the post request to server
					doPostRequest(commands.toString());

				}
			}
		}
	}

	/*
	 * set Location
	 */

	@Override
	public void setLocation(boolean enabled, double latitude, double longitude, float accuracy) {
		// check if activity still exists
		if (activity != null && !activity.isFinishing()) {
			//
			SGCommandsJson commands = new SGCommandsJson(activity);
			commands.addSGCommand(new SGsetLocation(enabled, latitude, longitude, accuracy));

			this.doPostRequest(commands.toString());
		}
	}

	/*
	 * locationServiceStatusDidChange
	 */
	@Override
	public void locationServiceStatusDidChange(boolean enabled) {
		// check if activity still exists
		if (activity != null && !activity.isFinishing()) {
			//
			SGCommandsJson commands = new SGCommandsJson(activity);
			commands.addSGCommand(new SGlocationServiceStatusDidChange(enabled));

			this.doPostRequest(commands.toString());
		}
	}
	
	/*
	 * Attributes
	 */
	private static ExtendedListener instance;
	private static SGActivityAbstract activity;


	private String logTag;
	private SGopenPushNotification pendingPushNotification;
	// handle push notifications _______
	private boolean pushPending;

	private boolean requestInFlight;


	/**
	 * Keyed by the exact request JSON string; guarded by taskLock.
	 */
	private HashMap<CharSequence, JsonRequestTask> requestTasks;

	private Object taskLock;

	/*
	 * Constructors
	 */
	private AppSessionController() {
		logTag = getClass().getSimpleName();

		// handle push notifications _______
		pushPending = false;
		requestInFlight = false;
		requestTasks = new HashMap<CharSequence, JsonRequestTask>();
		taskLock = new Object();

	}
	

} // end AppSessionController
