/*
 * Checks that CustomListView grows to fit every row inside a parent shorter than its content,
 * keeps that height in its layout params, and passes taps but not moves to its touch listener.
 * list() builds four 50 px rows with a 2 px divider. It measures and lays them out in a 300 x 60
 * frame before returning the list.
 */
package com.renvovan.startup.common.ui.view;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CustomListViewTest extends AppTestBase {

    /** A list of 4 rows, 50 px each, 2 px apart, in a 60 px high frame. */
    private CustomListView list() {
        CustomListView list = new CustomListView(app, null);
        // A visible divider of height 2 makes the gaps count in the measured height.
        list.setDivider(new ColorDrawable(0xff000000));
        list.setDividerHeight(2);
        list.setAdapter(new ArrayAdapter<String>(app, 0, Arrays.asList("1", "2", "3", "4")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(app);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        });
        FrameLayout frame = new FrameLayout(app);
        // The list enters the frame with WRAP_CONTENT height, so any number later read from its
        // params was written by the list itself.
        frame.addView(list, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        frame.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 300, 60);
        return list;
    }

    @Test
    public void takesTheHeightOfAllItsRowsAndKeepsItInItsLayout() {
        CustomListView list = list();
        // 4 rows × 50 plus 3 dividers × 2 gives 206 px, far above the 60 px frame.
        assertEquals(206, list.getMeasuredHeight());
        // After one draw the params must hold the measured 206 instead of WRAP_CONTENT.
        list.draw(new Canvas());
        assertEquals(206, list.getLayoutParams().height);
    }

    @Test
    public void letsTapsThroughButNotMoves() {
        CustomListView list = list();
        List<Integer> seen = new ArrayList<>();
        // The listener records each action and returns false, so it never consumes the event.
        list.setOnTouchListener((v, event) -> seen.add(event.getAction()) && false);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), seen);
    }
}
