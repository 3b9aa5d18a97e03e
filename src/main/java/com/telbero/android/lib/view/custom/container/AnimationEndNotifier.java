package com.telbero.android.lib.view.custom.container;

import android.view.View;

/**
 * The Class AnimationEndNotifier fires the view appear and disappear events after an animation
 * of a simple WebView container has ended.
 */
final class AnimationEndNotifier implements Runnable
{
	private SimpleContainerAnimationListener listener;


	AnimationEndNotifier(SimpleContainerAnimationListener listener)
	{
		this.listener = listener;
	}


	@Override
	public final void run()
	{
		// skip if the activity is finishing or the WebView was already released
		if (!listener.container.activity.isFinishing() && listener.container.getWebView() != null)
		{
			if (listener.appearing)
			{
				listener.container.getWebView().sendIntegerEvent("viewDidAppear", 1);
			}
			else
			{
				// The container is set to GONE only after its exit animation. It happens before
				// viewDidDisappear is sent.
				listener.container.setVisibility(View.GONE);

				listener.container.getWebView().sendIntegerEvent("viewDidDisappear", 1);
			}
		}
	}
}
