package com.telbero.android.volley.functions;

import com.android.volley.Cache;
import com.telbero.android.volley.toolbox.BufferedDiskBasedCache;

import java.io.File;
import java.util.Map;

/**
 * This class is the customClass for the caching and storing of images. Functions are connected with the SGDiskBasedCacheController.
 * 
 * 
 */

public class SGDiskBasedImageCache extends BufferedDiskBasedCache {

	private File cacheDir;

	public SGDiskBasedImageCache(File cacheDir) {
		super(cacheDir);
		this.cacheDir = cacheDir;
	}

	public SGDiskBasedImageCache(File cacheDir, int maxCacheSizeInBytes) {
		super(cacheDir, maxCacheSizeInBytes);
		this.cacheDir = cacheDir;
	}

	public byte[] getByteArray(String key) {
		// Returns the data of the entry stored under this key, unchanged, or null on a miss.
		Cache.Entry entry = get(key);
		return entry != null ? entry.data : null;
	}

	public void putByte(String key, byte[] byteData) {
		// Stores only the data; etag, headers and lifetimes are left at their defaults.
		Cache.Entry temp = new Cache.Entry();
		temp.data = byteData;
		put(key, temp);
	}

	public void putCacheEntry(String key, byte[] byteData, String etag, Map<String, String> responseHeader, long ttl, long softTtl, long serverDate) {
		Cache.Entry temp = new Cache.Entry();
		// Stores the given array itself, not a copy, together with its headers and lifetimes.
		temp.data = byteData;
		temp.etag = etag;
		temp.responseHeaders = responseHeader;
		temp.ttl = ttl;
		temp.softTtl = softTtl;
		temp.serverDate = serverDate;
		put(key, temp);
	}
}
