/*
 * ScrollView that takes over a gesture once the vertical distance from the down point exceeds the
 * touch slop, whatever the horizontal movement, so child views do not keep vertical drags. In
 * every other case it falls back to ScrollView's own intercept decision.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {


    /**
     * Raw screen coordinates are used, so the distance is not affected by the view's own scroll
     * offset.
     */
    private int downRawX;

    private int downRawY;

    /**
     * The system touch slop for this context, in pixels.
     */
    private int touchSlop;

    public MyScrollView(Context context,AttributeSet attrs) {
        super(context,attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public MyScrollView(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录一下按下时，坐标值
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取当前坐标值
                int moveRawY = (int) ev.getRawY();

                // 判断是否需要拦截，主要看用户的意图
                if (Math.abs(moveRawY - downRawY) > touchSlop) {
                    // Example with a slop of 24: a down at y 500 and a move to y 530 differ by 30,
                    // which is over 24, so the move is intercepted.
                    intercept = true;
                }
                break;
            default:
                break;
        }
        // When intercept is true, the short-circuit skips ScrollView's own handler for this event.
        return intercept || super.onInterceptTouchEvent(ev);
    }

}
