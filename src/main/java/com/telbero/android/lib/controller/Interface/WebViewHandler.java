package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Hears that the page of an SGWebView has loaded.
 */
public interface WebViewHandler {
    void onPageLoaded(SGWebView webView);
}
