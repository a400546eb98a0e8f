/*
 * Maps elapsed time to scroll progress as (t - 1)^5 + 1, so most of the distance is covered early
 * and the motion flattens out at the end.
 */
package com.torrazo.launcher;

import android.view.animation.Interpolator;

/**
 * Eases out: fast at the start of a page scroll, slowing to a stop at the page.
 */
class ScrollInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        // Shifting t into the range -1..0 makes the curve run from 0 at t=0 to 1 at t=1. For
        // example, t=0.5 gives -0.03125 + 1 = 0.96875.
        t -= 1.0f;
        return t * t * t * t * t + 1;
    }
}
