/*
 * CoordinatorLayout behaviour that moves a bottom view down and off screen while content scrolls,
 * and back up when the scroll reverses. During nested pre-scroll it shifts the view's translationY
 * by the scroll delta, clamped to between zero and its height. When a scroll stops halfway,
 * onStopNestedScroll animates the view fully out or fully in, based on shouldHide. If the
 * dependency is a NestedScrollView, layoutDependsOn pads the last child by the view's height and
 * adds a listener that slides the view in at the content's end. While the view is at the end, the
 * atBottom flag freezes pre-scroll tracking.
 */
package com.renvovan.startup.common.ui.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renvovan.startup.common.util.SystemUtils;

public class FloatingDownBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * One shared interpolator for both 200 ms slide animations.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();

    /**
     * The constructor takes attributes so the behaviour can be declared in XML. The attributes are
     * not read.
     */
    public FloatingDownBehavior(Context context, AttributeSet attrs) {
    }

    /**
     * Set in onNestedPreScroll and read in onStopNestedScroll to choose between slideOut and
     * slideIn.
     */
    private boolean shouldHide = false;
    /**
     * Set by the scroll listener when the content end is reached exactly. While it is true,
     * onNestedPreScroll leaves the translation alone.
     */
    private boolean atBottom = false;

    private void slideOut(final View view){
        // Translating by the view's own height moves it fully below its laid-out position.
        // onAnimationEnd pins that final value.
        view.animate().translationY(view.getHeight()).setInterpolator(interpolator).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationY(view.getHeight());
            }
        });
    }

    private void slideIn(final View view){
        view.animate().translationY(0).setInterpolator(interpolator).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationY(0);
            }
        });
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        if(!atBottom) {
            // Example with a view 120 px high and translation 50. dy 30 gives newY 80, which is
            // set directly and makes shouldHide true. dy -60 gives -10, which is clamped to 0.
            // consumed is never written, so the scrolling view still receives the whole dy.
            float newY = dy + child.getTranslationY();
            if (newY <= 0) {
                child.setTranslationY(0);
                shouldHide = true;
            }
            if (newY >= child.getHeight()) {
                child.setTranslationY(child.getHeight());
                shouldHide = false;
            }
            if (newY > 0 && newY < child.getHeight()) {
                child.setTranslationY(newY);
                shouldHide = dy > 0 ? true : false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, final View child, View dependency) {
        // Sets the bottom padding of the last child to the child's height (this runs on every
        // measure), so the end of the content can scroll clear of the floating view.
        if(child != null && dependency != null && dependency instanceof  NestedScrollView){
            NestedScrollView nestedScrollView = (NestedScrollView) dependency;
            if (nestedScrollView.getChildCount() > 0){
                View lastView = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                lastView.setPadding(lastView.getPaddingLeft(), lastView.getPaddingTop(), lastView.getPaddingRight(), child.getHeight());
            }
            ((NestedScrollView)dependency).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if(v.getChildCount() > 0) {
                        View lastView = v.getChildAt(v.getChildCount() - 1);
                        // Zero means the last child's bottom lines up with the viewport's bottom.
                        // For example, a child bottom of 2000 with a height of 800 at scrollY 1200
                        // gives 0.
                        int diff = (lastView.getBottom() - (v.getHeight() + scrollY));
                        if(diff == 0){
                            slideIn(child);
                            atBottom = true;
                        }
                        else
                            atBottom = false;

                    }
                }
            });
        }
        // The dependency answer comes from super. The padding and the listener above are side
        // effects only.
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // The keyboard is hidden at the start of every nested scroll.
        SystemUtils.hideKeyboard(coordinatorLayout);
        // Accepts vertical nested scrolls, so the pre-scroll and stop callbacks fire for them.
        return  nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        // Acts only when the view stopped between the two ends. A view that is fully shown or
        // fully hidden is left as it is.
        if(child.getTranslationY() != 0 && child.getTranslationY() != child.getHeight()){
            if(shouldHide)
                slideOut(child);
            else
                slideIn(child);
        }
    }
}
