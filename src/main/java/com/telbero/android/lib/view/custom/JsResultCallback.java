/*
 * Receives the result of the script run by a JsCallRunnable and ignores it.
 */
package com.telbero.android.lib.view.custom;

import android.webkit.ValueCallback;

final class JsResultCallback implements ValueCallback<String> {

    private JsCallRunnable owner;

    JsResultCallback(JsCallRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(String value) {
    }
}
