package com.telbero.android.lib.controller;

import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.lib.controller.Interface.ExtendedListener;
import com.telbero.android.lib.controller.storage.AppCache;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;

/**
 * This class is a singleton and needs a context because of the attribute "activity".
 *
 */
public final class PushController implements HtmlPatterns {
	private static PushController instance;
	protected String logTag = getClass().getSimpleName();

	/** Context will be set via getInstance-Method */
	static SGActivityAbstract activity;

	private SGPushOverlayContainer overlayContainer = null;

	private boolean active = true;
	private String senderId;

	String deviceToken = "";
	GoogleCloudMessaging gcm;
	AppCache tokenStore;

	private ExtendedListener serverRegistrar;

	/**
	 * Stores the given device token in the app cache.
	 */
	static void storeDeviceToken(PushController controller, String token) {
		controller.tokenStore = AppCache.getInstance(activity);
		// registerDevice reads the token under this same name and context, so the two must stay in
		// sync.
		controller.tokenStore.putVariable("pushMessageDeviceToken", token, "pushTokenContext");
	}

	/**
	 * Return the instance of this class, creating the singleton when needed. This method is synchronized.
	 * @param activityAbstract
	 * @return
	 */
	public synchronized static PushController getInstance(SGActivityAbstract activityAbstract) {
		activity = activityAbstract;
		if (instance == null) {
			instance = new PushController();
		}
		return instance;
	}

	/**
	 * Constructor to create a singleton object. Can only be called from inside.
	 */
	private PushController() {
		// The first getInstance call needs a non-null activity, because the overlay container is
		// taken from it here.
		overlayContainer = activity.getPushOverlayContainer();
	}

	public boolean isActive(){
		return this.active;
	}

	public void suspend(String senderId){
		// While suspended, the overlay is shown and the sender id is kept. Only resume with the
		// same id removes the overlay.
		active = false;
		this.senderId = senderId;
		overlayContainer = activity.getPushOverlayContainer();
		overlayContainer.show();
	}

	public void resume(String senderId){
		if (overlayContainer == null) {
			overlayContainer = activity.getPushOverlayContainer();
		}
		// Precondition: suspend must have run first, since senderId is null until then.
		if(this.senderId.equals(senderId)){
			overlayContainer.removeFromParent();
		}
		// The controller becomes active again even when the id differs and the overlay stays in
		// place.
		active = true;
	}

	public void registerDevice(){
		tokenStore = AppCache.getInstance(activity);
		String token = tokenStore.getVariable("pushMessageDeviceToken", "pushTokenContext");
		// A stored token is sent straight to the server. Only when no token is stored does a new
		// registration start.
		if(token==null){
			boolean success = true;
			// Check device for Play Services APK.
			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			if (result == ConnectionResult.SUCCESS) {
				// Play Services are available
			} else if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, activity, 9000);
				dialog.show();
				// In the recoverable case a dialog is shown and no registration happens this time.
				// In the other case the activity is finished.
				success = false;
			} else {
				// Finish the app
				success = false;
				activity.finish();
			}

			if (success) {
				// GCM is supported on device
				gcm = GoogleCloudMessaging.getInstance(activity);
				// Registration runs asynchronously in a separate task that receives this
				// controller.
				new PushRegistrationTask(this).execute(null, null, null);
			}
		}
		else{
			sendTokenToServer(token);
		}
	}


	void sendTokenToServer(String registrationId) {
		serverRegistrar = AppSessionController.getInstance(activity);
		serverRegistrar.setPushToken(registrationId);
	}
}
