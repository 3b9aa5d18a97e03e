package com.telbero.android.lib.controller.Interface;

/**
 * Sends the server commands to the API server, and cancels the requests in flight; implementors
 * also hear how each request ended (ValueReceiver).
 */
public interface ExtendedListener extends ValueReceiver {
    void cancelAllRequests(boolean requestInFlight);
    void openPushNotification(String extras);
	void setPushToken(String token);
	void dataRequest(String widgetId, String widgetStatesId, String widgetDataurl, String reason);
	void setLocation(boolean enabled, double latitude, double longitude, float accuracy);
	void appStart(String mode);
	void locationServiceStatusDidChange(boolean enabled);
	void getPage(String url);
}
