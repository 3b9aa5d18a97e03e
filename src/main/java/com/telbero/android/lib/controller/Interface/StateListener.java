package com.telbero.android.lib.controller.Interface;

/**
 * Marks a listener that an SGWebView keeps until the view is released.
 */
public interface StateListener {
}
