/*
 * A Robolectric shadow of WebView that records each evaluateJavascript script and its callback at
 * the same index, for Run.answer and Run.js to read. A test must have it configured as the shadow
 * for it to take effect.
 */
package com.telbero.android;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The web engine's part for scripts: it keeps every script a WebView runs in its page. */
@Implements(WebView.class)
public class ScriptLog extends ShadowWebView {
  final List<String> scripts = new ArrayList<String>();
  final List<ValueCallback<String>> callbacks = new ArrayList<ValueCallback<String>>();

  @Implementation
  @Override
  protected void evaluateJavascript(String script, ValueCallback<String> callback) {
    scripts.add(script);
    callbacks.add(callback);
    // Still calls the default shadow, so evaluateJavascript otherwise behaves as before.
    super.evaluateJavascript(script, callback);
  }
}
