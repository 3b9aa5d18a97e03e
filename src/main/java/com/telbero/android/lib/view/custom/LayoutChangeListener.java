/*
 * Holds one SGWebView and reports its visibility to the page once the next global layout has run.
 */
package com.telbero.android.lib.view.custom;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * After the layout pass that follows a tab's visibility change, it sends the page the matching
 * "viewDidAppear" or "viewDidDisappear" event and removes itself.
 */
final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private SGWebView webView;

    LayoutChangeListener(SGWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onGlobalLayout() {
        webView.removeLayoutListener();
        // Visibility is read now, not at the change, so two quick changes report only the final
        // state.
        webView.sendIntegerEvent(webView.getVisibility() == View.VISIBLE ? "viewDidAppear" : "viewDidDisappear", 0);
    }
}
