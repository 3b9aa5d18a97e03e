/*
 * Runs after the content show animation ends, sending viewDidAppear to the page and then clearing
 * animatingShow.
 */
package com.telbero.android.lib.view.custom.layer;

final class NotificationShowRunnable implements Runnable {

	private NotificationShowListener	listener;

	NotificationShowRunnable(final NotificationShowListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {

		listener.layer.webView.sendIntegerEvent("viewDidAppear", Integer.valueOf(1));

		listener.layer.animatingShow = false;

	}
}
