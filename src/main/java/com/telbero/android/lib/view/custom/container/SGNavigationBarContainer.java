package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.telbero.android.lib.view.SGBaseFragment;

import org.json.JSONArray;

/**
 * The Class SGNavigationBarContainer is a customized container which holds the navigation bar WebView.
 */
public class SGNavigationBarContainer extends SGSimpleWebViewContainer
{

	/** The tag for logging. */
	private String tag = getClass().getSimpleName();


	/**
	 * Instantiates a new sG navigation bar container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public SGNavigationBarContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}


	/**
	 * Instantiates a new sG navigation bar container.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SGNavigationBarContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	/**
	 * Instantiates a new sG navigation bar container.
	 * 
	 * @param context
	 *            the context
	 */
	public SGNavigationBarContainer(Context context)
	{
		super(context);
	}


	/**
	 * Instantiates a new sG navigation bar container. The loading screen is always hidden.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param context
	 *            the context
	 * @param loadingVisible
	 *            ignored
	 */
	public SGNavigationBarContainer(SGBaseFragment fragment, Context context, boolean loadingVisible)
	{
		// The loadingVisible argument is dropped and false is always passed, so the navigation bar
		// never shows the loading wrapper.
		super(fragment, context, false);
	}


	/**
	 * Sets the fragment web view container and passes it on to the WebView.
	 * 
	 * @param fragment
	 *            the new fragment web view container
	 */
	public void setFragmentWebViewContainer(SGBaseFragment fragment)
	{
		// A null fragment is ignored, and the previous container stays set on both this view and
		// its WebView.
		if (fragment != null)
		{
			// The fragment is kept in the base class field as well, so the container and its
			// WebView refer to the same fragment.
			container = fragment;
			webView.setFragmentWebViewContainer(fragment);
		}
	}


	/**
	 * Updates the displayed navigation bar.
	 * 
	 * @param cachedMenu
	 *            the cached menu
	 */
	public final void updateNavigationBar(JSONArray cachedMenu)
	{
		// With a null menu nothing is sent to the WebView and only an error is logged.
		if (cachedMenu != null)
		{
			webView.sendNavigationBarUpdate(cachedMenu);
		}
		else
		{
			Log.e(tag, "updateNavigationBar/SGWebView of SGNavigationBarContainer is null.");
		}


	}

}
