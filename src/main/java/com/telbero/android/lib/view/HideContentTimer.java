package com.telbero.android.lib.view;

import android.os.CountDownTimer;

/**
 * CountDownTimer that hides the preview when it finishes
 */
final class HideContentTimer extends CountDownTimer {
    private SGWebViewFragment fragment;

    HideContentTimer(SGWebViewFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // hide the preview
        fragment.hidePreview();
    }
}
