package com.telbero.android.lib.controller;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * The page's interface object "SGJSInterface": it hands the page's messages to its SGWebView on the
 * ui thread.
 */
public final class WebViewController implements HtmlPatterns {
	/** Simple name of this class */
	protected String logTag = getClass().getSimpleName();

	private final Activity visibleActivity;
	private final SGWebView sgWebView;

	/**
	 * The constructor which creates an instance of this class when needed.
	 */
	public WebViewController(Activity visibleActivity, SGWebView sgWebView) {
		this.visibleActivity = visibleActivity;
		this.sgWebView = sgWebView;
	}

	@JavascriptInterface
	public void evaluateJavaScriptMessage(final String message) {
		visibleActivity.runOnUiThread(new Runnable() {
			public void run() {
				sgWebView.handleJsLogMessage(message);
			}
		});
	}

}
