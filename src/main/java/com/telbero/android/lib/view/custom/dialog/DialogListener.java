/*
 * Callbacks that SGServerConfigDialog makes on its host activity, one for each of its two buttons.
 */
package com.telbero.android.lib.view.custom.dialog;

/**
 * The activity behind a dialog: it goes on or goes back when the dialog closes.
 */
public interface DialogListener {
    void onProceed();

    void onGoBack();
}
