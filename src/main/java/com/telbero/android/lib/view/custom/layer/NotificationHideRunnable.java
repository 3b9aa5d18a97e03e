/*
 * After the hide animation ends, sends the page viewDidDisappear, the last of its four view
 * events, then removes and releases the layer and clears animatingHide.
 */
package com.telbero.android.lib.view.custom.layer;

final class NotificationHideRunnable implements Runnable {

	private NotificationHideListener	listener;

	NotificationHideRunnable(final NotificationHideListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (listener.layer.webView != null) {
			listener.layer.webView.sendIntegerEvent("viewDidDisappear", Integer.valueOf(1));
		} // end if
		listener.layer.dismissLayer();

		listener.layer.animatingHide = false;

	}
}
