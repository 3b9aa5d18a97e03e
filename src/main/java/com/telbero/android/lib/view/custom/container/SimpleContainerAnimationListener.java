package com.telbero.android.lib.view.custom.container;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * 
 * Animation listener of the simple WebView container which fires the view appear and
 * disappear events to the container's WebView.
 */
final class SimpleContainerAnimationListener implements Animation.AnimationListener
{

	/**
	 * Whether the container is appearing.
	 */
	final boolean appearing;


	/**
	 * Reference to the enclosing container to get the webView from there.
	 */
	final SGSimpleWebViewContainer container;


	/**
	 * Instantiates a new simple container animation listener.
	 * 
	 * @param container
	 *            the animated container
	 * @param isVisible
	 *            whether the container is appearing
	 */
	SimpleContainerAnimationListener(SGSimpleWebViewContainer container, boolean isVisible)
	{
		this.container = container;
		this.appearing = isVisible;
	}


	@Override
	public final void onAnimationEnd(Animation animation)
	{
		// The end events are posted so they run after this animation callback has returned.
		new Handler().post(new AnimationEndNotifier(this));
	}


	@Override
	public final void onAnimationRepeat(Animation animation)
	{
		// No repeat for animations will be set up for now
	}


	@Override
	public final void onAnimationStart(Animation animation)
	{
		// The container's WebView must still exist, since destroyWebView sets it to null.
		String eventName = "viewWillAppear";

		if (appearing)
		{
			container.getWebView().sendIntegerEvent(eventName, 1);
		}
		else
		{
			eventName = "viewWillDisappear";
			container.getWebView().sendIntegerEvent(eventName, 1);
		}
	}
}
