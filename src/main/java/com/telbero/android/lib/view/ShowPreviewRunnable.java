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
     * A root layout that has no parent any more, as after a replace, stays as it is. One still
     * leaving by its exit animation keeps its parent until that transition is ended here.
     */
    @Override
    public void run() {
        ViewGroup parent = (ViewGroup) fragment.rootLayout.getParent();
        if (parent != null) {
            parent.endViewTransition(fragment.rootLayout);
            parent.removeView(fragment.rootLayout);
        }
    }
}
