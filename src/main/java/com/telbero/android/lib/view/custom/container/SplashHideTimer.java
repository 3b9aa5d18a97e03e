/*
 * A one-shot CountDownTimer whose ticks do nothing: once millisInFuture has passed, it asks the
 * SGSplashScreenContainer to fade out the view it was given.
 */
package com.telbero.android.lib.view.custom.container;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Fades the splash screen view out when the delay is over.
 */
final class SplashHideTimer extends CountDownTimer {
    private SGSplashScreenContainer container;
    private View viewToHide;

    SplashHideTimer(SGSplashScreenContainer container, long millisInFuture, long countDownInterval, View viewToHide) {
        super(millisInFuture, countDownInterval);
        this.container = container;
        this.viewToHide = viewToHide;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // unused
    }

    @Override
    public void onFinish() {
        // Called once, after the full delay; if cancel() runs before then, the view is not faded
        // from here.
        container.fadeOutView(viewToHide);
    }
}
