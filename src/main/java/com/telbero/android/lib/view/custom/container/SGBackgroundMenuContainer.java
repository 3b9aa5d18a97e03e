/*
 * Passes null as the first argument to SGSimpleWebViewContainer and forwards the context and
 * loadingVisible unchanged.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;

/**
 * One side menu: a WebView of type "backgroundMenu".
 */
public class SGBackgroundMenuContainer extends SGSimpleWebViewContainer
{

	public SGBackgroundMenuContainer(Context context, boolean loadingVisible)
	{
		super(null, context, loadingVisible);
	}

}
