/*
 * Collects one location fix from the network and GPS providers and hands it to registered web
 * views, or to AppSessionController for null entries in that list. startGettingLocation checks the
 * providers, starts a timeout timer and requests updates. onLocationChanged filters fixes by the
 * accuracy limit, and the first fix that passes is sent and ends the session through
 * stopGettingLocation. When the timer finishes, LocationTimer also calls stopGettingLocation.
 * Provider enable and disable events re-check the providers and report any change in the service
 * state to the same receivers.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.telbero.android.lib.controller.Interface.ExtendedListener;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.LinkedList;

public final class LocationController implements LocationListener, HtmlPatterns {

	private static SGActivityAbstract activity;

	protected String logTag = getClass().getSimpleName();

	private static LocationController instance;
	private LocationManager locationManager;
	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;
	private boolean locationServiceEnabled = false;
	/**
	 * Prevents a second timer from starting while one runs; cleared in stopGettingLocation.
	 */
	private boolean timerRunning = false;
	private Location lastLocation;
	/**
	 * -1 means no accuracy limit; otherwise only fixes whose accuracy is strictly below this many
	 * meters are passed on.
	 */
	private float minAccuracy = -1;
	/**
	 * Default is one minute; it is changed only through setTimeoutSeconds and read when a new
	 * timer is created.
	 */
	private long timeoutMillis = 60 * 1000;
	/**
	 * Gates onLocationChanged: fixes are ignored until startGettingLocation finds an enabled
	 * provider, and again after stopGettingLocation.
	 */
	private boolean locationFound = false;
	private CountDownTimer timer;
	private ExtendedListener serverConnector;
	/**
	 * Receivers of location and status updates; a null entry routes the update to
	 * AppSessionController instead. With an empty list nothing is sent anywhere.
	 */
	private LinkedList<SGWebView> webViews;

	public static synchronized LocationController getInstance(SGActivityAbstract activity) {
		LocationController.activity = activity;
		if (LocationController.instance == null) {
			LocationController.instance = new LocationController();
		}
		return LocationController.instance;
	}

	private LocationController() {
		webViews = new LinkedList<SGWebView>();
	}

	public final void addWebView(SGWebView webView) {
		this.webViews.add(webView);
	}

	public final void setMinAccuracy(String minAccuracy) {
		if (minAccuracy != null && minAccuracy.trim().length() > 0) {
			// A non-numeric string makes Float.valueOf throw NumberFormatException.
			float tmpAcc = Float.valueOf(minAccuracy.trim()).floatValue();
			// Keeps the strictest limit: "50" then "20" gives 20, and a later "100" leaves 20.
			if (this.minAccuracy == -1 || tmpAcc < this.minAccuracy) {
				this.minAccuracy = tmpAcc;
			}
		}
	}

	/**
	 * Besides checking providers, this starts the timeout timer if none is running, so every
	 * provider check can begin a timeout.
	 */
	private boolean checkProviders() {
		// Get the location manager
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		// Start timer
		if (!timerRunning) {
			timerRunning = true;
			timer = new LocationTimer(this, timeoutMillis, 1000);
			timer.start();
		}

		// First check available providers
		boolean connected = false;
		if (locationManager != null) {
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// True when GPS or network reports enabled; without a LocationManager it stays false.
			connected = gpsEnabled || networkEnabled;
		}

		return connected;
	}

	private void checkLocationServiceStatus() {
		boolean enabled = checkProviders();

		// Receivers are notified only when the enabled state flips, not on every provider event.
		if (locationServiceEnabled != enabled) {
			locationServiceEnabled = enabled;

			// Send to each webview
			for (int i = 0, size = webViews.size(); i < size; i++) {
				SGWebView view = webViews.get(i);
				if (view != null) {
					boolean status = locationServiceEnabled;
					view.sendLocationServiceStatus(status);
				} else {
					boolean status = locationServiceEnabled;

					serverConnector = AppSessionController.getInstance(activity);
					serverConnector.locationServiceStatusDidChange(status);
				}
			}
		}
	}

	public final void startGettingLocation() {
		locationServiceEnabled = checkProviders();
		if (locationManager != null) {
			// Both providers report to this listener at most every 1000 ms or after 10 m of
			// movement.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, this);
		}

		// If the service is enabled, accept incoming locations; otherwise report a missing location
		if (locationServiceEnabled) {
			locationFound = true;
		} else {
			// Reports a missing location (flag false, zero values) without ending the session,
			// because sendLocation stops only for a non-null location.
			sendLocation(null);
		}
	}

	/**
	 * Package-private so LocationTimer can end the session at timeout.
	 */
	final void stopGettingLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationFound = false;
			timerRunning = false;
			// An old timer must not end a later session.
			timer.cancel();

			// Receivers must be added again with addWebView before the next session.
			webViews.clear();
			Log.w(logTag, "Stop getting location updates and set SGWebView as null!");
		} else {
			Log.e(logTag, "stopGettingLocation/location is null.");
		}
	}

	private void sendLocation(android.location.Location location) {
		for (int i = 0, size = webViews.size(); i < size; i++) {
			SGWebView view = webViews.get(i);
			if (view != null) {
				if (location != null) {
					logLocationDetails(location);
					// The web view call takes longitude before latitude; setLocation below takes
					// latitude first.
					view.sendLocation(true, location.getLongitude(), location.getLatitude(), location.getAccuracy());
				} else {
					view.sendLocation(false, 0.0d, 0.0d, 0.0f);
					Log.w(logTag, "sendLocationAsEvent/location is null. Sending empty jsonArray");
				}
			} else {
				if (location != null) {
					logLocationDetails(location);

					serverConnector = AppSessionController.getInstance(activity);
					serverConnector.setLocation(true, location.getLatitude(), location.getLongitude(), location.getAccuracy());
				} else {
					serverConnector = AppSessionController.getInstance(activity);
					serverConnector.setLocation(false, 0.0d, 0.0d, 0.0f);
					Log.e(logTag, "sendLocationToServer/location is null.");
				}
			}
		}

		// Stop getting location
		if (location != null) {
			// Delivering a fix ends the session and clears locationFound, so later fixes are
			// ignored until startGettingLocation runs again.
			stopGettingLocation();
		}

	}

	/**
	 * For testing purpose the timeout seconds have to be between 0 and 60.
	 *
	 * @param seconds
	 */
	public final void setTimeoutSeconds(int seconds) {
		if (seconds > 0 && seconds <= 60) {
			// For example, 30 gives 30000 ms, while 0 or 61 is ignored; a timer that is already
			// running keeps its old duration.
			timeoutMillis = seconds * 1000;
		}
	}

	private void logLocationDetails(android.location.Location location) {
		if (location == null) {
			Log.e(logTag, "logLocationDetails/location is null.");
		}
	}

	@Override
	public final void onLocationChanged(android.location.Location location) {
		// Stored even when the gate below is closed, so this field holds the most recent fix
		// received.
		lastLocation = location;
		if (lastLocation != null && locationFound) {
			checkLocationWithGivenCriterias(location);
		}
	}

	private void checkLocationWithGivenCriterias(android.location.Location location) {
		if (location != null) {
			if (minAccuracy != -1) {
				// Strictly less: with a limit of 20, a fix with accuracy 20 is dropped and one
				// with 19.5 is sent.
				if (lastLocation.getAccuracy() < minAccuracy) {
					sendLocation(location);
				}
			} else {
				sendLocation(location);
			}
		} else {
			Log.e(logTag, "checkLocationWithGivenCriterias/location is null.");
		}
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
		// Either provider event re-runs checkProviders, which may also start the timer.
		checkLocationServiceStatus();
	}

	@Override
	public final void onProviderDisabled(String provider) {
		checkLocationServiceStatus();
	}
}
