package com.telbero.android.lib.view.custom;

import android.webkit.ValueCallback;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerGeneral;
import com.telbero.android.lib.model.commands.client.v_1_0.SGonload_1_0;

/**
 * Checks if the JavaScript library is loaded
 */
final class LibCheckCallback implements ValueCallback<String> {

    private SGWebView webView;

    LibCheckCallback(SGWebView webView) {
        this.webView = webView;
    }

    /**
     * evaluateJavascript passes a JavaScript null or undefined as the string "null", so both that
     * and a Java null count as the library not being loaded.
     */
    @Override
    public void onReceiveValue(String value) {
        // define if JS lib is loaded
        if (value == null || (value != null && value.trim().equalsIgnoreCase("null"))) {
            // lib is not defined: dispatch an onload command
            SGCommandHandlerGeneral.getInstance(webView.activity).visit(webView, new SGonload_1_0());
            // The onload command is dispatched before the flag is set, and margins are set in both
            // cases.
            webView.setLibIsDefined(false);
        } else {
            // lib is defined
            webView.setLibIsDefined(true);
        }

        // now the body margins can be set
        webView.setMargins();
    }
}
