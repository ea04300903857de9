/*
 * SwipeRefreshLayout that stops intercepting a move when the finger has travelled sideways by more
 * than the touch slop plus 60 px from the down point. It also stops when the attached WebView is
 * scrolled down from its top, so those gestures reach the child instead of starting a refresh.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * 自定义SwipeToRefresh,解决左右滑动也触发刷新的问题
 */


public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private float mPrevX;
    /**
     * Read on every move event, so setWebView must be called before the user touches the layout.
     */
    private WebView mWebView;
    private int mTouchSlop;


    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down event resets the reference X for the sideways check.
                mPrevX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // Example with a touch slop of 16: a sideways move of more than 76 px since the
                // down event returns false.
                if (xDiff > mTouchSlop + 60) {
                    return false;
                }
                // A refresh may start only while the WebView is at its top.
                if (mWebView.getScrollY() > 0) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }
}
