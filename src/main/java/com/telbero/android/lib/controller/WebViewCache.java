package com.telbero.android.lib.controller;

import android.os.Build;

import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;

/**
 *
 * In this class you can create a WebView that is stored in the map.
 *
 */
public final class WebViewCache implements HtmlPatterns {

	// ===========================================================================================================================
	// VARIABLES
	// ===========================================================================================================================

	/** Initialized with the custom method */
	private static SGActivityAbstract activity;
	private String logTag;

	/** Hash map to store preloaded WebViews */
	private HashMap<String, SGWebView> webViewMap;

	// ===========================================================================================================================
	// CONSTRUCTORS
	// ===========================================================================================================================

	private static WebViewCache instance;

	/**
	 * @param activityAbstact
	 * @return synchronized instance of this singleton
	 */
	public synchronized static WebViewCache getInstance(SGActivityAbstract activityAbstact){
		activity = activityAbstact;
		if(WebViewCache.instance==null){
			WebViewCache.instance = new WebViewCache();
		}
		return WebViewCache.instance;
	}

	private WebViewCache() {
		this.logTag = this.getClass().getSimpleName();
		this.webViewMap = new HashMap<String, SGWebView>();
	}

	// ===========================================================================================================================
	// FUNCTIONS
	// ===========================================================================================================================

	/**
	 * Creates a preview WebView and stores it under the given key.
	 *
	 * @param urlToPreload
	 * @return SGWebView
	 */
	public final SGWebView createPreloadedView(String urlToPreload){
		// A new web view is created on every call. cacheWebView keeps an existing entry, so for a
		// URL that is already cached the new view is returned but not stored.
		SGWebView view = WebViewManager.getInstance(activity).createWebView("preview", null, null);
		cacheWebView(urlToPreload, view);
		return view;
	}

	/**
	 *
	 * @param key
	 * @param view
	 */
	synchronized private void cacheWebView(String key, SGWebView view){
		// The first view stored under a key wins. Later views for the same key are not stored.
		if(!this.webViewMap.containsKey(key)){
			this.webViewMap.put(key,  view);
		}
	}

	/**
	 *
	 * @param key
	 * @return SGWebView
	 */
	synchronized public SGWebView getCachedWebView(String key){
		if(this.webViewMap.containsKey(key)){
			SGWebView view = this.webViewMap.get(key);
			if(view!=null){
				// WebView.onResume and onPause exist only from API level 11, hence the version
				// check.
				if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
					// Every successful lookup resumes the view, including the lookup
					// pauseCachedWebView makes just before pausing it.
					view.onResume();
				}
				return this.webViewMap.get(key);
			}
		}
		return null;
	}

	synchronized public void clearCache(){
		if(webViewMap!=null){
			// Views are only dropped from the map. They are not paused or destroyed here.
			this.webViewMap.clear();
		}
	}

	/**
	 * Returns true only when the API level is at least 11 and a view is cached under the key.
	 */
	public boolean pauseCachedWebView(String key){
		if(SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.HONEYCOMB) && key != null){
			SGWebView view = getCachedWebView(key);
			if(view!=null){
				view.onPause();
				return true;
			}
		}
		return false;
	}
}
