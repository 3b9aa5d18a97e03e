package com.telbero.android.lib.view.custom;

import android.os.CountDownTimer;

/**
 * This class delays the WebView destroy task with a CountDownTimer
 */
final class DestroyWebViewTimer extends CountDownTimer {
    private SGWebView webView;

    DestroyWebViewTimer(SGWebView webView, long millisInFuture, long countDownInterval) {
        // Fires onFinish after 3000 ms; the 3001 ms interval is longer than that, so no tick comes
        // first.
        super(3000, 3001);
        this.webView = webView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // unused
    }

    @Override
    public void onFinish() {
        webView.deallocated = true;
        webView.destroy();
    }
}
