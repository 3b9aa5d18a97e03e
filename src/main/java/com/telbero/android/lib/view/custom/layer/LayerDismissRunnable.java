/*
 * Runs on the UI thread to detach the layer from its view's height callbacks and remove the view
 * from contentRoot.
 */
package com.telbero.android.lib.view.custom.layer;

final class LayerDismissRunnable implements Runnable {

	private AbstractLayer layer;

	LayerDismissRunnable(final AbstractLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void run() {

		layer.layerView.removeListener(layer);
		layer.contentRoot.removeView(layer.layerView);
	}

}
