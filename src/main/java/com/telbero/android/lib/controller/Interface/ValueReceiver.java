package com.telbero.android.lib.controller.Interface;

/**
 * Hears how a command request to the API server ended: cancelled, or finished with the server's
 * answer and its HTTP status code.
 */
public interface ValueReceiver {
    void onRequestCanceled(String jsonRequestString);
    void onSGCommandsRequestFinished(String jsonRequestString, String jsonResponseString, int statusCode);
}
