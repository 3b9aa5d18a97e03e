package com.telbero.android.lib.controller.Interface;

/**
 * Implementations must handle both the plain form and the form with input and callback.
 */
public interface MessageListener {
    void onMessage(String s_message);
    void onMessageDetails(String s_message, String s_input, String callback);
}
