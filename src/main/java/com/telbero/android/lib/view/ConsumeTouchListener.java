package com.telbero.android.lib.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * a simple dummy onTouch listener which consumes all touch events
 *
 */
final class ConsumeTouchListener implements View.OnTouchListener {

    /**
     * The activity argument is not used.
     */
    ConsumeTouchListener(SGActivityAbstract activity) {
    }

    /**
     * Returning true claims every event, so the view's own touch handling never runs.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // consume events, do nothing
        return true;
    }
}
