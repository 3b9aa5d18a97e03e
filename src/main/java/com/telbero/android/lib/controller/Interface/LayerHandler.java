package com.telbero.android.lib.controller.Interface;

import com.telbero.android.lib.view.custom.layer.AbstractLayer;

/**
 * show takes the layer to display; dismiss takes no argument.
 */
public interface LayerHandler {

    void show(AbstractLayer handlingView);
    void dismiss();

}
