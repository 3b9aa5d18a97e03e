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
     * A root layout that has no parent any more, as after a replace, stays as it is.
     */
    @Override
    public void run() {
        ViewGroup parent = (ViewGroup) fragment.rootLayout.getParent();
        if (parent != null) {
            parent.removeView(fragment.rootLayout);
        }
    }
}
