/*
 * An ExpandableListView that measures to the full height of all its rows instead of a scrolling
 * window.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 自定义ExpandableListView
 *
 */
public class CustomExpandableListView extends ExpandableListView{

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 按内容高度完全展开
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec hold, and AT_MOST
        // lets the list grow to its content.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
