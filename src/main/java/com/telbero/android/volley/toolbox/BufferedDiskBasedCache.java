/*
 * A DiskBasedCache subclass that only forwards its two constructors: a root folder, with or
 * without a maximum size in bytes.
 */
package com.telbero.android.volley.toolbox;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Volley's disk cache in a folder of its own, the base of the string and image caches.
 */
public class BufferedDiskBasedCache extends DiskBasedCache {

	public BufferedDiskBasedCache(File rootDirectory) {
		super(rootDirectory);
	}

	public BufferedDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
		super(rootDirectory, maxCacheSizeInBytes);
	}
}
