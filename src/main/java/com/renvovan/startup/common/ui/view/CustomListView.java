/*
 * A ListView that grows to the full height of its rows so that a scrolling parent can show every
 * item, and that swallows drag moves so the list never scrolls itself. onMeasure asks for all
 * rows, and onDraw pins the layout height each time the row count changes.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 自定义ListView，可以自适应高度，并拦截滑动事件
 */
public class CustomListView extends ListView {
    private int lastItemCount = 0;
    private ViewGroup.LayoutParams originalLayoutParams;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are reported as handled without reaching ListView, so dragging never scrolls
        // it; down and up still pass through, so taps reach the rows.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //在adapter的item数量有改变时，重置layoutParams的高度
        if (getCount() != lastItemCount && getChildAt(0) != null) {
            lastItemCount = getCount();
            originalLayoutParams = getLayoutParams();
            // Every row is taken to be as tall as the first: 3 rows of 100 px with a 2 px divider
            // give 102 × 2 + 100 = 304.
            originalLayoutParams.height = (lastItemCount > 0 ? getChildAt(0).getHeight() + getDividerHeight() : 0)
                    * (getCount() - 1) + getChildAt(0).getHeight();
            setLayoutParams(originalLayoutParams);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the MeasureSpec size bits, so
        // AT_MOST lets ListView measure every row.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
