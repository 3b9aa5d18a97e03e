package com.telbero.android.lib.view;

import android.view.ViewGroup;

/**
 * Removes the fragment's root layout from its current parent
 */
final class ShowPreviewRunnable implements Runnable {
    private SGWebViewFragment fragment;

    ShowPreviewRunnable(SGWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Expects rootLayout to be attached to a parent when it runs.
     */
    @Override
    public void run() {
        ((ViewGroup) fragment.rootLayout.getParent()).removeView(fragment.rootLayout);
    }
}
