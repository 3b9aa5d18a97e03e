/*
 * Routes a WebView's console messages into SGWebView.handleJsLogMessage. When the legacy bridge is
 * on, it also routes prompts that carry the prefix into
 * WebViewController.evaluateJavaScriptMessage; the script that raises those prompts is injected by
 * SGWebViewClient after each page load.
 */
package com.telbero.android.lib.controller.client;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telbero.android.lib.controller.WebViewController;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Hands the page's console messages ("prefix:value", e.g. "webViewHeight:480" or a command batch
 * "sgCommand:{...}") to the SGWebView. With the legacy bridge the page's prompts with the prefix
 * carry the same messages.
 */
public class SGWebChromeClient extends WebChromeClient {

	private final SGWebView webView;
	private final boolean legacyJsBridge;
	private final WebViewController webViewController;
	private final String promptPrefix;

	/**
	 * With the bridge off, the null controller and prefix passed here are never read, because
	 * onJsPrompt checks legacyJsBridge first.
	 */
	public SGWebChromeClient(SGWebView webView) {
		this(webView, false, null, null);
	}

	public SGWebChromeClient(SGWebView webView, boolean legacyJsBridge, WebViewController webViewController, String promptPrefix) {
		this.webView = webView;
		this.legacyJsBridge = legacyJsBridge;
		this.webViewController = webViewController;
		this.promptPrefix = promptPrefix;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Returning true marks the message as handled, so the platform does not log it again.
		webView.handleJsLogMessage(consoleMessage.message());
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Only a non-null message that starts with the prefix is taken. The prefix is cut off
		// before the rest is handed on: a prefix "p:" and a message "p:a" pass "a". confirm()
		// answers the prompt and true stops any dialog from showing.
		if (legacyJsBridge && message != null && message.startsWith(promptPrefix)) {
			webViewController.evaluateJavaScriptMessage(message.substring(promptPrefix.length()));
			result.confirm();
			return true;
		}
		// Every other prompt gets the default WebView handling.
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
