/*
 * Holds one process-wide enabled flag, which starts as false, and a status string, which starts as
 * "on", with plain getters and setters.
 */
package com.telbero.android.lib.controller;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;

public final class StatusHolder implements HtmlPatterns {
    private static StatusHolder instance;
    private boolean b_enabled;
    private String status;

    private StatusHolder() {
        status = "on";
        b_enabled = false;
    }

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized StatusHolder getInstance(SGActivityAbstract activity) {
        if (instance == null) {
            instance = new StatusHolder();
        }
        return instance;
    }


    public final void setEnabled(boolean b) {
        b_enabled = b;
    }

    public final boolean isEnabled() {
        return b_enabled;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String s) {
        status = s;
    }
}
