package com.telbero.android.lib.controller.Interface;

/**
 * The second form adds a callback id and an integer error code.
 */
public interface ValueReceiver {
    void receiveValue(String s_value);
    void receiveValueWithCode(String s_value, String s_callbackID, int i_errorCode);
}
