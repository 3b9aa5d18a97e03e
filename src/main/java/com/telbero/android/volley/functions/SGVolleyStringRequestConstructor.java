/*
 * Wraps one text GET in a SGVolleyRequest bound to the shared file queue and exposes it as
 * mStringRequest; the constructor only builds it. During parsing, the body is decoded, written to
 * the disk string cache and returned with its cache entry. Delivery then tells the listener
 * whether the file loaded or was canceled.
 */
package com.telbero.android.volley.functions;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.telbero.android.lib.controller.Interface.MessageListener;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.UnsupportedEncodingException;

/**
 * Builds the Volley request of one file (CSS, script) of a page. A loaded file goes into the string cache
 * under "extern_resource:", and the listener hears onFileLoaded or onFileCanceled.
 */
public class SGVolleyStringRequestConstructor {

	public Request<String> mStringRequest;

	public SGVolleyStringRequestConstructor(final SGActivityAbstract activity, final String absoluteUrl,
			final String linkAsWritten, final MessageListener listener, String requestTag) {
		mStringRequest = new SGVolleyRequest<String>(activity, absoluteUrl, requestTag,
				SGVolleyRequestQueueController.getInstance(activity).getFileRequestQueue()) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body;
				try {
					// Decodes with the charset named in Content-Type. Volley's parseCharset falls
					// back to ISO-8859-1 when none is named; an unknown name throws, and then the
					// platform default charset is used.
					body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				Cache.Entry entry = cacheEntry(response);
				// The entry is stored under the extern_resource: prefix, with the same absolute
				// ttl and softTtl that Volley receives below.
				SGDiskBasedCacheController.getInstance(activity).writeCacheEntryToStringCache("extern_resource:", absoluteUrl,
						body, entry.etag, entry.responseHeaders, entry.ttl, entry.softTtl, entry.serverDate);
				return Response.success(body, entry);
			}

			@Override
			void onLoaded() {
				listener.onFileLoaded(absoluteUrl, linkAsWritten, VersionParser.encode(absoluteUrl));
			}

			@Override
			void onFailed() {
				listener.onFileCanceled(absoluteUrl);
			}
		};
	}
}
