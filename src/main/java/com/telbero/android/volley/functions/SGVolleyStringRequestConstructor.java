package com.telbero.android.volley.functions;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telbero.android.lib.controller.RetryController;
import com.telbero.android.lib.controller.Interface.MessageListener;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.UnsupportedEncodingException;

/**
 * Builds the Volley request of one file (CSS, script) of a page. A loaded file goes into the string cache
 * under "extern_resource:", and every request ends in exactly one callback: onMessageDetails or onMessage.
 */
public class SGVolleyStringRequestConstructor {

	/** How long a file without cache headers stays valid, in ms. */
	private static final long DEFAULT_TTL = 24 * 60 * 60 * 1000L;

	public Request<String> mStringRequest;

	public SGVolleyStringRequestConstructor(final SGActivityAbstract activity, final String absoluteUrl,
			final String linkAsWritten, final MessageListener listener, String requestTag) {
		mStringRequest = new Request<String>(Request.Method.GET, absoluteUrl, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (!SGVolleyStringRequestConstructor.retry(activity, mStringRequest, error,
						SGVolleyRequestQueueController.getInstance(activity).getFileRequestQueue())) {
					listener.onMessage(absoluteUrl);
				}
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body;
				try {
					body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				Cache.Entry entry = cacheEntry(response);
				SGDiskBasedCacheController.getInstance(activity).writeCacheEntryToStringCache("extern_resource:", absoluteUrl,
						body, entry.etag, entry.responseHeaders, entry.ttl, entry.softTtl, entry.serverDate);
				return Response.success(body, entry);
			}

			@Override
			protected void deliverResponse(String body) {
				RetryController.getInstance(activity).forgetRequest(this);
				listener.onMessageDetails(absoluteUrl, linkAsWritten, VersionParser.encode(absoluteUrl));
			}

			@Override
			protected void onFinish() {
				// Volley drops the error listener here; it stays, as a request that failed may be sent again.
			}

			@Override
			public void cancel() {
				boolean wasCanceled = isCanceled();
				super.cancel();
				if (!wasCanceled) {
					listener.onMessage(absoluteUrl);
				}
			}
		};
		mStringRequest.setTag(requestTag);
		mStringRequest.setRetryPolicy(new SGDefaultRetryPolicy());
	}

	/**
	 * A request that found no connection is sent again a second later while the RetryController allows it;
	 * past that, the controller's retry alert sends it again. Other errors end the request.
	 *
	 * @return whether the request will be sent again
	 */
	static boolean retry(SGActivityAbstract activity, final Request<?> request, VolleyError error, final RequestQueue queue) {
		if (!(error instanceof NoConnectionError || error instanceof TimeoutError)) {
			RetryController.getInstance(activity).forgetRequest(request);
			return false;
		}
		if (RetryController.getInstance(activity).canAutoRetry2(request, SystemClock.elapsedRealtime())) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					queue.add(request);
				}
			}, 1000);
		}
		return true;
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
		if (entry.ttl <= System.currentTimeMillis()) {
			entry.ttl = System.currentTimeMillis() + DEFAULT_TTL;
			entry.softTtl = entry.ttl;
		}
		return entry;
	}
}
