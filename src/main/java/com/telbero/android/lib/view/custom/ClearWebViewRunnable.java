/*
 * Holds one SGWebView and, each time it runs, stops its loading, loads about:blank and clears its
 * history, in that order.
 */
package com.telbero.android.lib.view.custom;

/**
 * Frees the resources of a released WebView on the ui thread: it stops loading and drops the page.
 * DestroyWebViewTimer destroys the view later.
 */
final class ClearWebViewRunnable implements Runnable {
    private SGWebView webView;

    ClearWebViewRunnable(SGWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistory();
    }
}
