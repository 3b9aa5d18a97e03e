/*
 * Base GET request shared by the file and image requests. Subclasses parse the response and report
 * the result, while this class turns Volley's delivery, errors and cancel into onLoaded or
 * onFailed and keeps the RetryController informed. A retry re-adds the request to the queue given
 * here.
 */
package com.telbero.android.volley.functions;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telbero.android.lib.controller.RetryController;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * The request of one file of a page. It ends in exactly one callback, onLoaded or onFailed. A request
 * that found no connection is sent again a second later while the RetryController allows it; past
 * that, the controller's retry alert sends it again.
 */
abstract class SGVolleyRequest<T> extends Request<T> {

	/** How long a file without cache headers stays valid, in ms. */
	private static final long DEFAULT_TTL = 24 * 60 * 60 * 1000L;

	private final SGActivityAbstract activity;
	private final RequestQueue queue;

	SGVolleyRequest(SGActivityAbstract activity, String url, String requestTag, RequestQueue queue) {
		super(Request.Method.GET, url, null);
		this.activity = activity;
		this.queue = queue;
		setTag(requestTag);
		setRetryPolicy(new SGDefaultRetryPolicy());
	}

	abstract void onLoaded();

	abstract void onFailed();

	@Override
	protected void deliverResponse(T response) {
		RetryController.getInstance(activity).forgetRequest(this);
		onLoaded();
	}

	@Override
	public void deliverError(VolleyError error) {
		// Any error other than no connection or a timeout is final: the request is dropped from
		// the RetryController and reported as failed.
		if (!(error instanceof NoConnectionError || error instanceof TimeoutError)) {
			RetryController.getInstance(activity).forgetRequest(this);
			onFailed();
		} else if (RetryController.getInstance(activity).canAutoRetry(this, SystemClock.elapsedRealtime())) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					queue.add(SGVolleyRequest.this);
				}
			}, 1000);
		}
	}

	@Override
	public void cancel() {
		// onFailed runs only for the first cancel, so calling cancel() again does not report the
		// failure twice.
		boolean wasCanceled = isCanceled();
		super.cancel();
		if (!wasCanceled) {
			onFailed();
		}
	}

	/**
	 * The cache entry of a response, its ttl an absolute time: from the cache headers, else a day from now.
	 */
	static Cache.Entry cacheEntry(NetworkResponse response) {
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		if (entry == null) {
			entry = new Cache.Entry();
			entry.responseHeaders = response.headers;
		}
		// A ttl that is missing or already past becomes now plus DEFAULT_TTL, and softTtl is set
		// to match: ttl 0 at time T gives T + 86,400,000 ms.
		if (entry.ttl <= System.currentTimeMillis()) {
			entry.ttl = System.currentTimeMillis() + DEFAULT_TTL;
			entry.softTtl = entry.ttl;
		}
		return entry;
	}
}
