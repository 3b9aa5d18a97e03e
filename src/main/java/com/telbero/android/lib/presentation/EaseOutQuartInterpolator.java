/*
 * Maps animation progress through 1 - (x - 1)^4, so the value rises fast at first and slows as it
 * nears 1.
 */
package com.telbero.android.lib.presentation;

import android.view.animation.Interpolator;

final class EaseOutQuartInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(final float input) {
        final float f = input - 1.0f;
        // Maps 0 to 0 and 1 to 1, e.g. 0.5 gives 0.9375.
        return 1.0f - f * f * f * f;
    }

}
