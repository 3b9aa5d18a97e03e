package com.telbero.android.volley.functions;

import com.android.volley.Cache;
import com.telbero.android.volley.toolbox.BufferedDiskBasedCache;

import java.io.File;
import java.util.Map;

/**
 * 
 * This class is the customClass for the caching of Strings. Functions are connected with the SGDiskBasedCacheController.
 * 
 * 
 */

public class SGDiskBasedStringCache extends BufferedDiskBasedCache {

	private File cacheDir;

	public SGDiskBasedStringCache(File cacheDir) {
		super(cacheDir);
		this.cacheDir = cacheDir;
	}

	public SGDiskBasedStringCache(File cacheDir, int maxCacheSizeInBytes) {
		super(cacheDir, maxCacheSizeInBytes);
		this.cacheDir = cacheDir;
	}

	public void putString(String key, String jsonData) {
		// Encodes with the platform default charset, the same one getString decodes with.
		byte[] temp = jsonData.getBytes();
		Cache.Entry tempEntry = new Cache.Entry();
		tempEntry.data = temp;
		put(key, tempEntry);
	}

	public void putCacheEntry(String key, String jsonData, String etag, Map<String, String> responseHeader, long ttl, long softTtl, long serverDate) {
		Cache.Entry tempEntry = new Cache.Entry();
		// Same encoding as putString, plus the headers and lifetimes.
		tempEntry.data = jsonData.getBytes();
		tempEntry.etag = etag;
		tempEntry.responseHeaders = responseHeader;
		tempEntry.ttl = ttl;
		tempEntry.softTtl = softTtl;
		tempEntry.serverDate = serverDate;
		put(key, tempEntry);
	}

	public String getString(String key) {
		Cache.Entry tempEntry = new Cache.Entry();
		tempEntry = get(key);
		// Decodes with the platform default charset, matching how the text was encoded when
		// stored. A miss is null.
		return tempEntry != null ? new String(tempEntry.data) : null;
	}

	public byte[] getByteArray(String key) {
		// Returns the raw stored bytes without decoding, or null on a miss.
		Cache.Entry entry = get(key);
		return entry != null ? entry.data : null;
	}
}
