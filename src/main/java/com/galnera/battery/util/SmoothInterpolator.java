/*
 * Maps animation time through 3t² − 2t³, so t of 0.25 gives 0.156 and 0.5 stays 0.5.
 */
package com.galnera.battery.util;

import android.view.animation.Interpolator;

/**
 * Eases in and out (smoothstep): slow at both ends, fastest in the middle.
 */
public class SmoothInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input * input * (3f - 2f * input);
    }
}
