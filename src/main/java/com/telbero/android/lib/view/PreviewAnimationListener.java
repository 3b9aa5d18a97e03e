package com.telbero.android.lib.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener: set the previewView to GONE after the animation is over
 */
final class PreviewAnimationListener implements Animation.AnimationListener {
    private SGWebViewFragment fragment;

    PreviewAnimationListener(SGWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The fragment's fade-out start hook runs before the preview is told it will disappear.
        fragment.onPreviewFadeOutStart();

        // notify the preview that it is about to disappear
        if(fragment.hasPreview()) {
            fragment.previewView.sendIntegerEvent("viewWillDisappear", 1);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // not used
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.onPreviewFadeOutEnd();

        if(fragment.hasPreview()) {
            // The preview is hidden, told it disappeared and its cached WebView paused, so it
            // stops running under the visible content.
            fragment.previewView.setVisibility(View.GONE);
            // notify the preview that it disappeared
            fragment.previewView.sendIntegerEvent("viewDidDisappear", 1);
            // leave the preview paused when the content gets visible
            fragment.webViewCache.pauseCachedWebView(fragment.previewUrl);
        }

    }
}
