/*
 * Checks that MyScrollView takes a move from its children once the vertical distance exceeds the
 * touch slop, up or down, whatever the sideways distance. takesMove() sends a DOWN and one MOVE to
 * onInterceptTouchEvent and returns the answer for the move.
 */
package com.renvovan.startup.common.ui.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyScrollViewTest extends AppTestBase {

    /** Whether the view takes a move from (100, 100) to (100 + dx, 100 + dy) from its children. */
    private boolean takesMove(MyScrollView view, float dx, float dy) {
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        return view.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void takesAnyMoveWithMoreThanTheSlopUpOrDown() {
        MyScrollView view = new MyScrollView(app, null);
        int slop = ViewConfiguration.get(app).getScaledTouchSlop();
        // slop + 1 is taken downward and upward, the latter even with 200 px sideways. Exactly
        // slop is not taken, so the rule is strictly greater than the slop.
        assertTrue(takesMove(view, 0, slop + 1));
        assertTrue(takesMove(view, 200, -(slop + 1)));
        assertFalse(takesMove(view, 200, slop));
    }
}
