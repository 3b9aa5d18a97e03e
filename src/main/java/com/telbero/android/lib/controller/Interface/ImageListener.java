package com.telbero.android.lib.controller.Interface;

/**
 * Hears how the download of a page's image ended: loaded, with the link as the page writes it and
 * the image's cache key, or canceled.
 */
public interface ImageListener {
    void onImageLoaded(String absoluteUrl, String urlAsWritten, String cacheKey);
    void onImageCanceled(String absoluteUrl);
}
