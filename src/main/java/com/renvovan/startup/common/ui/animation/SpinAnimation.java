/*
 * Builds a rotation from 0 to 360 degrees about the view's centre; callers get instances only
 * through the static factory and then set timing themselves.
 */
package com.renvovan.startup.common.ui.animation;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * One clockwise turn of a view around its own centre. Duration, repeat and interpolator are left
 * to the caller.
 */
public class SpinAnimation extends RotateAnimation {

    /**
     * Both pivots are RELATIVE_TO_SELF at 0.5, so the turn happens around the middle of whatever
     * view runs it.
     */
    private SpinAnimation() {
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /**
     * Returns a new instance each call, so several views can spin with their own timing.
     */
    public static SpinAnimation create() {
        return new SpinAnimation();
    }
}
