package com.telbero.android.lib.view.custom.container;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener of the splash screen which fires the view appear and disappear events
 * to the splash screen WebView and hides the animated view when the animation ends.
 */
final class SplashAnimationListener implements Animation.AnimationListener
{
	SplashAnimationListener(SGSplashScreenContainer container, View view)
	{
		this.container = container;
		this.view = view;
	}


	private SGSplashScreenContainer container;
	private View view;

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		// The animated view is hidden whichever view it was.
		view.setVisibility(View.GONE);

		String eventName = "";

		// Fading out the image reveals the WebView, so it "did appear". Fading out the whole
		// container means it "did disappear" and is then removed.
		if (view == container.splashImage)
		{
			container.webView.sendIntegerEvent(eventName = "viewDidAppear", 1);
		}
		else if (view == container)
		{
			container.webView.sendIntegerEvent(eventName = "viewDidDisappear", 1);
			container.removeFromParent();
		}
		// Listeners are removed after both kinds of fade.
		container.unregisterListeners();
	}


	@Override
	public final void onAnimationRepeat(Animation animation)
	{
		// NoRepeat
	}


	@Override
	public final void onAnimationStart(Animation animation)
	{
		String eventName = "";


		// These "will" events match the "did" events sent in onAnimationEnd.
		if (view == container.splashImage)
		{
			container.webView.sendIntegerEvent(eventName = "viewWillAppear", 1);
		}
		else if (view == container)
		{
			container.webView.sendIntegerEvent(eventName = "viewWillDisappear", 1);
		}
	}
}
