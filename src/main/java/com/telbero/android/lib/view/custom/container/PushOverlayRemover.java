/*
 * Detaches the push overlay from its current parent on the UI thread, keeping that parent so a
 * later show() can add it back.
 */
package com.telbero.android.lib.view.custom.container;

import android.view.ViewGroup;

final class PushOverlayRemover implements Runnable
{

	PushOverlayRemover(SGPushOverlayContainer container)
	{
		this.container = container;
	}


	private SGPushOverlayContainer container;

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
