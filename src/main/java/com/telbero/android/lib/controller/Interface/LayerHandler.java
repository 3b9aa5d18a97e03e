package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.view.custom.layer.AbstractLayer;

/**
 * Hears when a layer has been shown and when it has been dismissed.
 */
public interface LayerHandler {

    void onLayerDismissed(AbstractLayer layer);
    void onLayerShown();

}
