package com.telbero.android.volley.functions;

import android.content.Context;

import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.android.volley.Cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * This class is a controller for the Telbero custom disk based caches.
 * The intent is to cache both Strings and images in a common place and be able to manage both types simultaneously in one place.
 * 
 * 
 */

public class SGDiskBasedCacheController implements HtmlPatterns {

	/** =====================================================================================================================
	 ** prepare internal variables */
	private static SGDiskBasedCacheController sSgCacheController;
	/**
	 * Overwritten on every getInstance call, but the caches are built only once, from the context
	 * given on the first call.
	 */
	private static Context sContext;
	protected String TAG = getClass().getSimpleName();

	/** =====================================================================================================================
	 ** private attributes */
	private SGDiskBasedStringCache mStringCache;
	private SGDiskBasedImageCache mImageCache;

	/** =====================================================================================================================
	 ** disk based cache configural attributes */
	private static String DISKBASEDCACHE_STRING_PATH = "sg-string";
	private static String DISKBASEDCACHE_IMAGE_PATH = "sg-image";
	/**
	 * 20 MiB = 20 * 1048576 bytes; the image limit is 50 * 1048576 = 52428800.
	 */
	private static int DISKBASEDCACHE_STRING_MAX_SIZE = 20971520; // 20 mb
	private static int DISKBASEDCACHE_IMAGE_MAX_SIZE = 52428800; // 50 mb

	/** =====================================================================================================================
	 ** singleton getter */
	public static synchronized SGDiskBasedCacheController getInstance(Context context) {
		// Must be set before the constructor runs, because both cache initializers read it.
		sContext = context;
		if(sSgCacheController == null) {
			sSgCacheController = new SGDiskBasedCacheController();
		}
		return sSgCacheController;
	}

	/** =====================================================================================================================
	 ** constructor */
	private SGDiskBasedCacheController() {
		initializeStringCache();
		initializeImageCache();
	}

	/** =====================================================================================================================
	 ** private cache entry key transformer */
	private String transformKey(String keyPrefix, String url) {
		// The URL is always encoded. A non-blank prefix is prepended, and a null or
		// whitespace-only prefix is dropped, so keys are prefix + encoded URL or the encoded URL
		// alone.
		String encodedUrl = VersionParser.encode(url);
		if(keyPrefix != null && keyPrefix.trim().length() > 0) {
			return keyPrefix + encodedUrl;
		} else {
			return encodedUrl;
		}
	}

	/** =====================================================================================================================
	 ** initialize SGStringCache separate function called in constructor */
	private void initializeStringCache() {
		// Uses the application cache directory. Strings and images live in separate subfolders
		// with separate size limits.
		File rootCache = new File(sContext.getApplicationContext().getCacheDir(), DISKBASEDCACHE_STRING_PATH);
		mStringCache = new SGDiskBasedStringCache(rootCache, DISKBASEDCACHE_STRING_MAX_SIZE);
		mStringCache.initialize();
	}

	/** =====================================================================================================================
	 ** add a String to the cache
	 * @param String
	 *            keyPrefix - prefix of the storage key
	 * @param String
	 *            url - transformed into the storage key
	 * @param String
	 *            jsonData - the string to store
	 * @param long timeToLive - not used
	 * */
	public void writeToStringCache(String keyPrefix, String url, String jsonData, long timeToLive) {
		// timeToLive is not passed on; only the data is stored.
		String storageKey = transformKey(keyPrefix, url);
		mStringCache.putString(storageKey, jsonData);
	}

	/** =====================================================================================================================
	 ** add a String with its cache headers to the cache
	 * @param String
	 *            keyPrefix - prefix of the storage key
	 * @param String
	 *            url - transformed into the storage key
	 * @param String
	 *            jsonData - the string to store
	 * @param String
	 *            etag
	 * @param Map
	 *            <String, String>responseHeader
	 * @param long ttl
	 * @param long softTtl
	 * @param long serverDate
	 * */
	public void writeCacheEntryToStringCache(String keyPrefix, String url, String jsonData, String etag, Map<String, String> responseHeaders, long ttl,
			long softTtl, long serverDate) {
		String storageKey = transformKey(keyPrefix, url);
		mStringCache.putCacheEntry(storageKey, jsonData, etag, responseHeaders, ttl, softTtl, serverDate);
	}

	/** =====================================================================================================================
	 ** pull String from cache
	 * @param String
	 *            key - key of the cache entry
	 **/
	public String getFromStringCache(String key) {
		// The key is used as given, not transformed. Callers must pass the stored form, prefix
		// plus encoded URL.
		return mStringCache.getString(key);
	}

	/** =====================================================================================================================
	 ** pull String from cache as a stream
	 * @param String
	 *            keyPrefix - prefix of the storage key
	 * @param String
	 *            key - key of the cache entry
	 **/
	public InputStream getInputStreamFromStringCache(String keyPrefix, String key) {
		// Adds the prefix but does not encode, so the key must already be encoded.
		String storageKey = keyPrefix != null && keyPrefix.trim().length() > 0 ? keyPrefix + key : key;
		return toStream(mStringCache.getByteArray(storageKey));
	}

	/** =====================================================================================================================
	 ** is there a valid cache entry with this url */
	public boolean hasValidStringEntry(String keyPrefix, String url) {
		// Takes a raw URL and builds the same key the write methods use. Valid means present and
		// not expired.
		String storageKey = transformKey(keyPrefix, url);
		Cache.Entry entry = mStringCache.get(storageKey);
		if(entry == null || entry.isExpired()) {
			return false;
		} else {
			return true;
		}
	}

	/** =====================================================================================================================
	 ** initialize SGImageCache separate function called in constructor */
	private void initializeImageCache() {
		File rootCache = new File(sContext.getApplicationContext().getCacheDir(), DISKBASEDCACHE_IMAGE_PATH);
		mImageCache = new SGDiskBasedImageCache(rootCache, DISKBASEDCACHE_IMAGE_MAX_SIZE);
		mImageCache.initialize();
	}

	/** =====================================================================================================================
	 ** delete all entries in both caches (stringCache and imageCache) */
	public void clearVolleyCache() {
		// Each cache is cleared only if it exists; the two are cleared independently.
		if(mImageCache != null) {
			mImageCache.clear();
		}
		if(mStringCache != null) {
			mStringCache.clear();
		}
	}

	/** =====================================================================================================================
	 ** add a Byte[] to the cache
	 * @param String
	 *            url - transformed into the storage key
	 * @param byte[] byteData */
	public void writeToImageCache(String url, byte[] byteData) {
		// Image keys are the encoded URL with no prefix.
		String storageKey = VersionParser.encode(url);
		mImageCache.putByte(storageKey, byteData);
	}

	/** =====================================================================================================================
	 ** add caching byte with headers to imageCache
	 * @param String
	 *            url - transformed into the storage key
	 * @param byte[] byteData
	 * @param String
	 *            etag
	 * @param Map
	 *            <String, String>responseHeader
	 * @param long ttl
	 * @param long softTtl
	 * @param long serverDate */
	public void writeCacheEntryToImageCache(String url, byte[] byteData, String etag, Map<String, String> responseHeaders, long ttl, long softTtl, long serverDate) {
		String storageKey = VersionParser.encode(url);
		mImageCache.putCacheEntry(storageKey, byteData, etag, responseHeaders, ttl, softTtl, serverDate);
	}

	/** =====================================================================================================================
	 ** get cached byte
	 * @param String
	 *            key - key of the cache entry */
	public byte[] getFromImageCache(String key) {
		// The key is used as given, so callers pass the encoded form.
		return mImageCache.getByteArray(key);
	}

	/** get cached byte as a stream
	 **/
	public InputStream getInputStreamFromImageCache(String key) {
		// The key is used as given, so callers pass the encoded form.
		return toStream(mImageCache.getByteArray(key));
	}

	/** a stream of the data, null on a cache miss */
	private static InputStream toStream(byte[] data) {
		return data != null ? new ByteArrayInputStream(data) : null;
	}

	/** =====================================================================================================================
	 * is there a valid cache entry with this url */
	public boolean hasValidImageEntry(String url) {
		// Encodes the URL like the write methods do. Valid means present and not expired.
		String storageKey = VersionParser.encode(url);
		Cache.Entry entry = mImageCache.get(storageKey);
		if(entry == null || entry.isExpired()) {
			return false;
		} else {
			return true;
		}
	}
}
