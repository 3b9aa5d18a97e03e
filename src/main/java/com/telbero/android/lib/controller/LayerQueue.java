package com.telbero.android.lib.controller;

import android.util.Log;

import com.telbero.android.lib.controller.Interface.LayerHandler;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpresentNotification_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowAlert_1_0;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.layer.AbstractLayer;
import com.telbero.android.lib.view.custom.layer.AlertLayer;
import com.telbero.android.lib.view.custom.layer.NotificationLayer;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows queueable layers one at a time in arrival order. Non-queueable layers are initialized at
 * once, alongside whatever is showing.
 */
public final class LayerQueue implements HtmlPatterns, LayerHandler {

	private static SGActivityAbstract activity;

	/** Simple name of this class */
	protected String logTag = this.getClass().getSimpleName();
	private static LayerQueue instance;

	/** Needs to be initialized */
	private Queue<AbstractLayer> layerQueue;
	/**
	 * True while a layer is marked as shown. New queueable layers wait in the queue until it is
	 * cleared.
	 */
	private boolean layerShowing = false;

	/**
	 * This function returns the instance of this singleton as a synchronized object.
	 * @return
	 */
	public synchronized static LayerQueue getInstance(SGActivityAbstract activityAbstract) {
		activity = activityAbstract;
		if (LayerQueue.instance == null) {
			LayerQueue.instance = new LayerQueue();
		}
		return LayerQueue.instance;
	}

	private LayerQueue() {
		this.layerQueue = new LinkedList<AbstractLayer>();
	}

	/**
	 *
	 * @return true if queue empty, false otherwise
	 */
	public synchronized boolean isQueueEmpty() {
		return this.layerQueue.size() == 0;
	}

	public synchronized void showFirstLayer() {
		// check if any layer is in queue
		if (!this.isQueueEmpty()) {
			// show the first layer in the queue again
			AbstractLayer sgLayer = this.layerQueue.peek();
			if (sgLayer != null) {
				// The head stays in the queue while it is shown, which is what lets it be
				// displayed again here.
				sgLayer.redisplay();
			}
		}
	}

	/**
	 * Adds a queueable layer to the layer queue and shows it when no other layer is showing. Other layers are
	 * initialized immediately.
	 *
	 * @param layer
	 */
	public synchronized void addLayer(AbstractLayer layer) {
		if (layer != null) {
			// The handler is set before init so the layer can report back to this queue.
			layer.setLayerHandler(this);
			if (layer.isModal()) {
				// add layer to queue
				this.layerQueue.add(layer);

				// checks if the layer can or can not be inited
				this.checkShowLayer();
			} else {
				layer.showLayer();
			}
		}
	}

	/**
	 * Prepare a layer of the given SGCommand.
	 *
	 * @param cmd
	 */
	public synchronized void prepareLayer(SGCommand cmd) {
		if (cmd != null) {
			if (cmd instanceof SGpresentNotification_1_0) {
				this.addLayer(new NotificationLayer(activity, (SGpresentNotification_1_0) cmd));
			} else if (cmd instanceof SGshowAlert_1_0) {
				this.addLayer(new AlertLayer(activity, (SGshowAlert_1_0) cmd));
			}
		} else {
			Log.w(logTag, "prepareLayer, cmd is not valid.");
		}
	}

	/**
	 * Check if there are any layer in the queue. If yes the first layer will be processed.
	 */
	private synchronized void checkShowLayer() {
		// Only one queued layer is initialized at a time. The head stays queued until it is passed
		// back through onLayerDismissed(AbstractLayer).
		if (this.layerQueue != null && !this.layerShowing) {
			if (!this.isQueueEmpty()) {
				// initialize a layer in the queue
				AbstractLayer sgLayer = this.layerQueue.peek();
				if (sgLayer != null) {
					// show layer
					this.layerShowing = true;
					sgLayer.showLayer();
				}
			}
		}
	}

	// ===========================================================================================================================
	// LAYER
	// ===========================================================================================================================

	/**
	 * Called when a layer is dismissed: removes it from the queue and shows the next one.
	 */
	@Override
	public synchronized void onLayerDismissed(AbstractLayer layer) {
		// A layer that is not in the queue, such as a non-queueable one, leaves the showing state
		// unchanged.
		// remove layer from queue or try to clear
		if (this.layerQueue.remove(layer)) {
			// the event was sent by the shown layer.
			this.layerShowing = false;
			// Clearing the flag before checkShowLayer lets the next queued layer be initialized.
			this.checkShowLayer();
		}
	}

	/**
	 * Marks a layer as currently showing.
	 */
	@Override
	public synchronized void onLayerShown() {
		// Sets the flag without touching the queue, so checkShowLayer initializes nothing until
		// onLayerDismissed(AbstractLayer) removes a queued layer.
		this.layerShowing = true;
	}
}
