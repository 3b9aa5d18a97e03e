/*
 * A SGSimpleWebViewContainer created with null as its first argument, passing on the context and
 * loading flag; it adds no behaviour of its own.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;

/**
 * The menu bar at the bottom of the screen: a WebView of type "menuBar".
 */
public class SGMenuBarContainer extends SGSimpleWebViewContainer
{

	public SGMenuBarContainer(Context context, boolean loadingVisible)
	{
		super(null, context, loadingVisible);
	}

}
