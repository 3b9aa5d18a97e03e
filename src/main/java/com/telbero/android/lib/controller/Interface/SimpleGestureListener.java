/*
 * Adapts GestureDetector's scroll callback into a slide callback. Subclasses supply onSlide and
 * onSlideEnd and still implement the remaining OnGestureListener methods.
 */
package com.telbero.android.lib.controller.Interface;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture listener that turns horizontal drags into slides: every scroll is a slide, and the
 * owner of the touches ends the slide when the finger is lifted.
 */
public abstract class SimpleGestureListener implements GestureDetector.OnGestureListener {

	public abstract boolean onSlide(MotionEvent e1, MotionEvent e2, boolean touchOk);

	public abstract void onSlideEnd(MotionEvent e1, MotionEvent e2, float velocityX);

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The scroll distances are dropped and touchOk is always true on this path, so the slide
		// sees only the start and current events. Its return value becomes the detector's.
		return onSlide(e1, e2, true);
	}
}
