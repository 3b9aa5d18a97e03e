package com.telbero.android.lib.controller.Interface;

/**
 * Lifecycle pair; stop is the counterpart of start.
 */
public interface Startable {
    void start();
    void stop();

}
