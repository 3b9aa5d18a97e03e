package com.telbero.android.lib.controller.Interface;

/**
 * Hears how the download of a page's file ended: loaded, with the link as the page writes it and
 * the file's cache key, or canceled.
 */
public interface MessageListener {
    void onFileCanceled(String absoluteUrl);
    void onFileLoaded(String absoluteUrl, String linkAsWritten, String cacheKey);
}
