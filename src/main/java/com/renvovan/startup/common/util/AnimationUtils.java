/*
 * Builds and starts view translate animations whose distances are fractions of the view's own
 * size.
 */
package com.renvovan.startup.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * A move relative to the view's own size: 1.0 is one full width (x) or height (y). For example
     * fromY 0 and toY 1 slide the view down by its height.
     */
    public static Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY,
                                                  int durationMillis, boolean fillAfter) {
        // All four values use RELATIVE_TO_SELF, so fromX -1 and toX 0 slide the view in from one
        // width to its left.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        // fillAfter keeps the end position drawn after the animation ends. The view's layout and
        // touch area stay where they were, because a view animation only moves the drawing.
        animation.setFillAfter(fillAfter);
        return animation;
    }

    public static void startTranslateAnimation(View view, float fromX, float toX, float fromY, float toY,
                                               int durationMillis, boolean fillAfter) {
        // Replaces any animation already set on the view.
        view.startAnimation(getTranslateAnimation(fromX, toX, fromY, toY, durationMillis, fillAfter));
    }
}
