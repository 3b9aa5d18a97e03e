package com.telbero.android.lib.controller.Interface;

/**
 * Cancellation reports only the id; a completed load also gives the path and callback.
 */
public interface ImageListener {
    void onImageLoaded(String s_imagepath, String s_callback, String s_id);
    void onImageCanceled(String s_id);
}
