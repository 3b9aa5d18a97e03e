/*
 * Builds a non-cancelable AlertDialog in code from an EditText and two CheckBoxes, filled in from
 * the activity's current API url and cache setting. OK writes the three values back, as the static
 * API url and two int preferences, before calling onProceed. Back changes nothing and calls
 * onGoBack. The host must be a SGActivityAbstract that also implements DialogListener, or the
 * casts throw ClassCastException.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.StringResources;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * The debug dialog shown before the app start: it sets the API url, whether the cache is ignored
 * and whether it shows again, then the activity goes on with the app start or goes back.
 */
public class SGServerConfigDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SGActivityAbstract activity = (SGActivityAbstract) getActivity();
        final EditText apiUrl = new EditText(activity);
        apiUrl.setText(SGActivityAbstract.getApiUrl());
        final CheckBox ignoreCache = new CheckBox(activity);
        ignoreCache.setText(StringResources.server_config_ignore_cache);
        ignoreCache.setChecked(activity.isCacheIgnored());
        final CheckBox showAgain = new CheckBox(activity);
        showAgain.setText(StringResources.server_config_show_again);
        // Starts checked, so pressing OK without touching this box keeps the dialog showing at the
        // next start.
        showAgain.setChecked(true);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(apiUrl);
        layout.addView(ignoreCache);
        layout.addView(showAgain);
        // With cancel off, the back key and taps outside the dialog can't dismiss it, so only the
        // two buttons close it.
        setCancelable(false);
        return new AlertDialog.Builder(activity)
                .setTitle(StringResources.server_config_title)
                .setView(layout)
                .setPositiveButton(StringResources.confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SGActivityAbstract.setApiUrl(apiUrl.getText().toString());
                        // The preferences hold 1 or 0 rather than a boolean, so an unchecked box
                        // is stored as 0.
                        activity.storeIntPreference("ignore_cache", ignoreCache.isChecked() ? 1 : 0);
                        activity.storeIntPreference("show_server_config_dialog", showAgain.isChecked() ? 1 : 0);
                        ((DialogListener) activity).onProceed();
                    }
                })
                .setNegativeButton(StringResources.server_config_back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((DialogListener) activity).onGoBack();
                    }
                })
                .create();
    }
}
