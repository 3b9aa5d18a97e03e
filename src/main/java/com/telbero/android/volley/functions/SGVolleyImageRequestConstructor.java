/*
 * Wraps one image GET in a SGVolleyRequest bound to the shared image queue and exposes it as
 * mImageRequest; the constructor only builds the request and adds it to no queue. During parsing
 * on Volley's network thread, the raw bytes are written to the disk image cache. Delivery then
 * tells the listener whether the image loaded or failed.
 */
package com.telbero.android.volley.functions;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.telbero.android.lib.controller.Interface.ImageListener;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Builds the Volley request of one image of a page. A loaded image goes into the image cache, and the
 * listener hears onImageLoaded or onImageCanceled.
 */
public class SGVolleyImageRequestConstructor {

	public Request<byte[]> mImageRequest;

	public SGVolleyImageRequestConstructor(final SGActivityAbstract activity, final ImageListener listener,
			final String absoluteUrl, final String urlAsWritten, String requestTag) {
		mImageRequest = new SGVolleyRequest<byte[]>(activity, absoluteUrl, requestTag,
				SGVolleyRequestQueueController.getInstance(activity).getImageRequestQueue()) {
			@Override
			protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
				Cache.Entry entry = cacheEntry(response);
				// The bytes are stored here because the image queue is built with NoCache; the ttl
				// passed on is already an absolute time from cacheEntry.
				SGDiskBasedCacheController.getInstance(activity).writeCacheEntryToImageCache(absoluteUrl, response.data,
						entry.etag, entry.responseHeaders, entry.ttl, entry.softTtl, entry.serverDate);
				return Response.success(response.data, entry);
			}

			@Override
			void onLoaded() {
				listener.onImageLoaded(absoluteUrl, urlAsWritten, VersionParser.encode(absoluteUrl));
			}

			@Override
			void onFailed() {
				listener.onImageCanceled(absoluteUrl);
			}
		};
	}
}
