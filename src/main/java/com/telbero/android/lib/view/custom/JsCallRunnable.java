/*
 * Joins a batch of PageKey entries into one JavaScript string and runs it in the SGWebView, unless
 * its activity is finishing. Each entry with a non-null name adds the script from
 * SGWebView.buildEventScript plus a semicolon, and null scripts are skipped. On KitKat and later
 * the joined string goes through evaluateJavascript with a JsResultCallback, otherwise through
 * callJavaScript.
 */
package com.telbero.android.lib.view.custom;

import android.os.Build;

import com.telbero.android.lib.model.PageKey;
import com.telbero.android.lib.view.SGActivityAbstract;

import org.json.JSONArray;

/**
 * Builds the event scripts and calls them in the WebView
 */
final class JsCallRunnable implements Runnable {

    final SGWebView webView;
    private PageKey[] commands;

    JsCallRunnable(SGWebView webView, PageKey[] commands) {
        this.webView = webView;
        this.commands = commands;
    }

    @Override
    public void run() {
        if (!webView.activity.isFinishing()) {
            // Build event script for all commands
            StringBuilder builder = new StringBuilder();
            for (PageKey command : commands) {
                String eventType = command.getName();
                JSONArray arrEventParams = command.getItems();

                if (eventType != null) {
                    String eventScript = SGWebView.buildEventScript(eventType, arrEventParams);
                    if (eventScript != null) {
                        // For example, two entries giving scripts A and B yield "A;B;", so both
                        // run as separate statements.
                        builder.append(eventScript + ";");
                    }
                }
            }
            // call JS if there are commands left
            if (builder.toString() != null && builder.toString().length() > 0) {
                // Reached only when at least one script was appended; an all-skipped batch runs
                // nothing.
                if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.KITKAT)) {
                    // WebView#evaluateJavascript(String, ValueCallback<String>)
                    webView.evaluateJavascript(builder.toString(), new JsResultCallback(this));
                } else {
                    webView.callJavaScript(builder.toString());
                }
            }
        }
    }
}
