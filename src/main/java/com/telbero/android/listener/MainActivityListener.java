package com.telbero.android.listener;

/**
 * Marks the app's main activities.
 */
public interface MainActivityListener {
}
