/*
 * Reacts to page load events on an SGWebView. When a load finishes, it first injects the legacy
 * bridge object if that is on, then marks the page as finished and asks the view to check for the
 * page library. Load failures of the main document are turned into a code for
 * SGWebView.handleHttpError.
 */
package com.telbero.android.lib.controller.client;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbero.android.lib.controller.WebViewController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Tells the SGWebView when its page has finished (so it delivers the held events and checks for the
 * page library) and when the page could not be loaded. With the legacy bridge it gives the page a
 * JavaScript interface object that sends its messages as prompts.
 */
public class SGWebViewClient extends WebViewClient {

	private final SGWebView webView;
	private final boolean legacyJsBridge;
	private final String jsInterfaceName;
	private final String promptPrefix;

	/**
	 * The short form turns the legacy bridge off, so the null interface name and prefix are never
	 * used.
	 */
	public SGWebViewClient(SGWebView webView, SGActivityAbstract activity) {
		this(webView, activity, false, null, null, null);
	}

	public SGWebViewClient(SGWebView webView, SGActivityAbstract activity, boolean legacyJsBridge,
			WebViewController webViewController, String jsInterfaceName, String promptPrefix) {
		this.webView = webView;
		this.legacyJsBridge = legacyJsBridge;
		this.jsInterfaceName = jsInterfaceName;
		this.promptPrefix = promptPrefix;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (legacyJsBridge) {
			// The object is injected after every finished load, because each new page starts with
			// a fresh window. Its single method sends a message as prompt(prefix + m), which
			// SGWebChromeClient.onJsPrompt takes apart again, so both clients need the same
			// prefix.
			webView.callJavaScript("window." + jsInterfaceName + " = {evaluateJavaScriptMessage: function(m) {prompt('"
					+ promptPrefix + "' + m);}};");
		}
		// These run after the injection, so the bridge object already exists when the view reacts
		// to the finished page.
		webView.setOnPageFinishedAsCalled();
		webView.checkLibTelberoPresence();
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Only failures of the main document count, so errors from images, scripts or frames
		// inside the page never reach handleHttpError. A network failure passes its WebViewClient
		// error code here.
		if (request.isForMainFrame()) {
			webView.handleHttpError(error.getErrorCode());
		}
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		// An HTTP failure passes its status code, for example 404, to the same handler, so
		// handleHttpError gets both kinds of code.
		if (request.isForMainFrame()) {
			webView.handleHttpError(errorResponse.getStatusCode());
		}
	}
}
