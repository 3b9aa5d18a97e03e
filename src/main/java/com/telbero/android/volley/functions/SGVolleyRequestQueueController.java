/*
 * Lazily creates one process-wide instance holding two started RequestQueues, one for files and
 * one for images, each with NoCache and a BasicNetwork over HurlStack. Callers take the queue they
 * need through the getters.
 */
package com.telbero.android.volley.functions;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

/**
 * Owns the Volley queues for the files (CSS, scripts) and the images of the pages. The responses are
 * stored in the app's own disk caches, so the queues keep no cache of their own.
 */
public class SGVolleyRequestQueueController {

	private static SGVolleyRequestQueueController instance;

	private final RequestQueue fileRequestQueue;
	private final RequestQueue imageRequestQueue;

	public static synchronized SGVolleyRequestQueueController getInstance(Context context) {
		// The context argument is not used: the first call creates the instance and later calls
		// return that same one.
		if (instance == null) {
			instance = new SGVolleyRequestQueueController();
		}
		return instance;
	}

	private SGVolleyRequestQueueController() {
		fileRequestQueue = newQueue();
		imageRequestQueue = newQueue();
	}

	private static RequestQueue newQueue() {
		RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		// The queue is started here so that requests can be added to it at once; each queue runs
		// its own dispatcher threads.
		queue.start();
		return queue;
	}

	public RequestQueue getFileRequestQueue() {
		return fileRequestQueue;
	}

	public RequestQueue getImageRequestQueue() {
		return imageRequestQueue;
	}
}
