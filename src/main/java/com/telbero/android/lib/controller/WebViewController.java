package com.telbero.android.lib.controller;

import android.app.Activity;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Holds nothing but its log tag. The constructor ignores both arguments.
 */
public final class WebViewController implements HtmlPatterns {
	/** Simple name of this class */
	protected String logTag = getClass().getSimpleName();

	/**
	 * The constructor which creates an instance of this class when needed.
	 */
	public WebViewController(Activity visibleActivity, SGWebView sgWebView) {
	}

}
