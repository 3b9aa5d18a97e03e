/*
 * Detaches the splash container from its parent on the UI thread after the fade-out, keeping that
 * parent for showContainer to reuse.
 */
package com.telbero.android.lib.view.custom.container;

import android.view.ViewGroup;

final class SplashRemover implements Runnable
{

	SplashRemover(SGSplashScreenContainer container)
	{
		this.container = container;
	}


	private SGSplashScreenContainer container;

	@Override
	public final void run()
	{
		// Null means already detached, so nothing is removed.
		container.parentContainer = (ViewGroup) container.getParent();
		if (container.parentContainer != null)
		{
			container.parentContainer.removeView(container);
			container.parentContainer.invalidate();
		}
	}
}
