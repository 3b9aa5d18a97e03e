package com.telbero.android.lib.controller;

import android.widget.RelativeLayout;

import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.SGBaseFragment;
import com.telbero.android.lib.view.SGWebViewFragment;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * This Singleton is holding references to existing webviews to manage their
 * creation on the fly if asked by an established webview.
 * 
 * 
 */
public final class WebViewManager implements HtmlPatterns {

	/**
	 * Tag for logging purposes
	 */
	private String mTag = getClass().getSimpleName();

	/**
	 * Singleton variable
	 */
	private static WebViewManager instance;

	/**
	 * List holding the SGWebViews which were created in SG Activities. It
	 * contains references to SG WebViews.
	 */
	private LinkedList<SGWebView> webViews = new LinkedList<SGWebView>();

	/**
	 * Reference to the holding activity to obtain context for creating and
	 * attaching webviews
	 */
	private static SGActivityAbstract activity;

	/**
	 * Private constructor to prevent instantiation
	 */
	private WebViewManager() {
	}

	/**
	 * Static methhod to load the Singleton instance. It requires a parameter
	 * for it contains the {@link SGActivityAbstract}, which is needed for
	 * creating and attaching the webviews.
	 * 
	 * @param activity
	 *            {@link SGActivityAbstract} which calls that method.
	 * @return the Singleton instance.
	 */
	public static synchronized WebViewManager getInstance(SGActivityAbstract activity) {
		// Replaced on every call, even when the instance exists; later web views use the latest
		// activity.
		WebViewManager.activity = activity;
		if (null == instance) {
			instance = new WebViewManager();
		}
		return instance;
	}

	/**
	 * Creates a new web view and attaches it to the Activity
	 * 
	 * @param webViewType
	 *            The type of this webview
	 * @param fragment
	 *            The fragment the webview belongs to
	 * @param command
	 *            A {@link SGCommand} associated with this view
	 * @return The new {@link SGWebView} created
	 */
	public final SGWebView createWebView(final String webViewType, SGWebViewFragment fragment, final SGCommand command) {
		// Built with the activity from the most recent getInstance call and sized to fill its
		// parent.
		SGWebView newWebView = new SGWebView(activity);
		newWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		return attachWebView(newWebView, webViewType, fragment, command);
	}

	/**
	 * Attaches the given web view to the activity and adds it to the managed
	 * web views.
	 * 
	 * @param webView
	 *            The {@link SGWebView} to attach
	 * @param webViewType
	 *            The type of this webview
	 * @param baseFragment
	 *            The fragment the webview belongs to
	 * @param command
	 *            A {@link SGCommand} associated with this view
	 * @return The attached {@link SGWebView}
	 */
	public final SGWebView attachWebView(final SGWebView webView, final String webViewType, SGBaseFragment baseFragment,
			final SGCommand command) {
		// Runs even for a view that is already managed, so reattaching is allowed.
		webView.attach(activity, webViewType, baseFragment, command);
		// adds the webView-Element to its own list called webViews
		if (!webViews.contains(webView)) {
			// The contains check keeps each view in the list at most once.
			webViews.add(webView);
		}
		return webView;
	}

	/**
	 * Removes the given WebView from the management. This method is public
	 * because it is called by outside handlers.
	 * 
	 * @param webView
	 *            The {@link SGWebView} which is to be removed from these
	 *            Handlers references
	 * @return If the webview was removed from the references or not. If the
	 *         reference of the webview is not hold any more this will return
	 *         false.
	 */
	public final boolean removeWebView(final SGWebView webView) {
		// Returns false when the view was not managed, so repeated removal is harmless.
		return webViews.remove(webView);
	}

	/**
	 * Destroys all managed WebViews.
	 */
	public final void destroyWebViews() {
		// The loop ends only when webViews is empty, so each release must remove its view from the
		// list. Taking a fresh iterator avoids ConcurrentModificationException from that removal.
		Iterator<SGWebView> it = webViews.iterator();
		while (null != it && it.hasNext()) {
			it.next().releaseWebView();
			// a fresh iterator is taken after each release
			it = webViews.iterator();
		}
	}

}
