/*
 * Header view for a swipe-to-refresh layout that grows its image as the user pulls and spins it
 * while refreshing. onFinishInflate finds the image, builds a 900 ms endlessly repeating linear
 * spin and reads the full header height. Every callback uses those fields, so inflation must
 * finish before any callback arrives. onMove drives the scale, onRefresh starts the spin, and
 * onPrepare, onReset and onComplete stop it.
 */
package com.renvovan.startup.common.ui.view.swipetoloadlayout;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.renvovan.startup.common.R;
import com.renvovan.startup.common.ui.animation.SpinAnimation;

public class RefreshHeaderCatView extends RelativeLayout implements SwipeRefreshTrigger, SwipeTrigger {

    private ImageView refreshImage;
    private int refreshHeight;
    /**
     * Reused on every pull step; setScale replaces the previous transform rather than adding to
     * it.
     */
    private Matrix matrix = new Matrix();
    SpinAnimation animation;

    public RefreshHeaderCatView(Context context) {
        super(context);
    }

    public RefreshHeaderCatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHeaderCatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onComplete() {
        animation.cancel();
        refreshImage.clearAnimation();
        // Rewinding here makes the next refresh start the spin from its first frame.
        animation.reset();
    }

    private void scaleImage(float sx) {
        // The pivot is the image centre, using integer halves, so a width of 101 pivots at 50.
        matrix.setScale(sx, sx, refreshImage.getWidth() / 2, refreshImage.getHeight() / 2);
        refreshImage.setImageMatrix(matrix);
    }

    @Override
    public void onRefresh() {
        refreshImage.startAnimation(animation);
    }

    @Override
    public void onPrepare() {
        animation.cancel();
        refreshImage.clearAnimation();
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onReset() {
        animation.cancel();
        refreshImage.clearAnimation();
    }

    @Override
    public void onMove(int dy, boolean isComplete, boolean automatic) {
        // Grow the image with the pull distance until the header is fully shown
        if (!isComplete && !automatic && dy < refreshHeight) {
            // Dividing by a Float avoids integer division. For example, refreshHeight 200 and dy
            // 50 give sx 0.25. At dy 200 or more scaling stops, so the last value stays below 1.
            float sx = dy / Float.valueOf(refreshHeight);
            scaleImage(sx);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshImage = (ImageView) findViewById(R.id.iv_refresh);
        animation = SpinAnimation.create();
        animation.setDuration(900);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        refreshHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_headview_cat_view_height);
    }

}
