package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Single callback that receives the SGWebView to act on.
 */
public interface WebViewHandler {
    void handle(SGWebView webView);
}
