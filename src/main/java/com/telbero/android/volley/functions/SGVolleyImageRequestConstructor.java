package com.telbero.android.volley.functions;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telbero.android.lib.controller.RetryController;
import com.telbero.android.lib.controller.Interface.ImageListener;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Builds the Volley request of one image of a page. A loaded image goes into the image cache, and every
 * request ends in exactly one callback: onImageLoaded or onImageCanceled.
 */
public class SGVolleyImageRequestConstructor {

	public Request<byte[]> mImageRequest;

	public SGVolleyImageRequestConstructor(final SGActivityAbstract activity, final ImageListener listener,
			final String absoluteUrl, final String urlAsWritten, String requestTag) {
		mImageRequest = new Request<byte[]>(Request.Method.GET, absoluteUrl, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if (!SGVolleyStringRequestConstructor.retry(activity, mImageRequest, error,
						SGVolleyRequestQueueController.getInstance(activity).getImageRequestQueue())) {
					listener.onImageCanceled(absoluteUrl);
				}
			}
		}) {
			@Override
			protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
				Cache.Entry entry = SGVolleyStringRequestConstructor.cacheEntry(response);
				SGDiskBasedCacheController.getInstance(activity).writeCacheEntryToImageCache(absoluteUrl, response.data,
						entry.etag, entry.responseHeaders, entry.ttl, entry.softTtl, entry.serverDate);
				return Response.success(response.data, entry);
			}

			@Override
			protected void deliverResponse(byte[] data) {
				RetryController.getInstance(activity).forgetRequest(this);
				listener.onImageLoaded(absoluteUrl, urlAsWritten, VersionParser.encode(absoluteUrl));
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
					listener.onImageCanceled(absoluteUrl);
				}
			}
		};
		mImageRequest.setTag(requestTag);
		mImageRequest.setRetryPolicy(new SGDefaultRetryPolicy());
	}
}
