package com.telbero.android.lib.controller.Interface;

/**
 * Hears when the height offered to a layer's view shrinks below its current height or grows past it.
 */
public interface Startable {
    void onHeightDecreased();
    void onHeightIncreased();

}
