/*
 * Receives a view to attach and an int state mask to apply.
 */
package com.telbero.android.lib.controller.Interface;

import android.view.View;

public interface ViewHandler {

    void attach(View t);
    void setState(int stateMask);

}
