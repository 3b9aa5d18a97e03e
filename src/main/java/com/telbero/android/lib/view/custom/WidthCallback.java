/*
 * Applies a string result from a JavaScript evaluation to its SGWebView as the view's width,
 * parsed as a decimal integer.
 */
package com.telbero.android.lib.view.custom;

import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Sets the WebView width from the received JavaScript value
 */
final class WidthCallback implements ValueCallback<String> {

    private SGWebView webView;

    WidthCallback(SGWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        if (value != null) {
            try {
                // A null value is ignored; a non-integer one such as "1.5" makes parseInt throw,
                // which is caught and logged.
                webView.setWebViewWidth(Integer.parseInt(value));
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.w(webView.tag, "error setting new webView width: " + e.getMessage());
            }
        }
    }
}
