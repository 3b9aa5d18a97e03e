/*
 * Finishes an alert's hide animation by removing the layer, then clears animatingHide so a later
 * provokeDismiss animates again.
 */
package com.telbero.android.lib.view.custom.layer;

final class AlertHideRunnable implements Runnable {

	private AlertHideListener	listener;

	AlertHideRunnable(final AlertHideListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {

		listener.layer.dismissLayer();

		listener.layer.animatingHide = false;

	}
}
