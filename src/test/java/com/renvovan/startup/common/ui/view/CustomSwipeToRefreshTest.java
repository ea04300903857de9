/*
 * Checks when CustomSwipeToRefresh intercepts a swipe over the WebView it was given. A downward
 * swipe at the top of the page is taken, one that leans too far sideways is left to the page, and
 * none is taken once the page has scrolled. takesSwipe() sends a DOWN and one MOVE, and returns
 * the layout's decision on the move.
 */
package com.renvovan.startup.common.ui.view;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CustomSwipeToRefreshTest extends AppTestBase {

    /** Whether the layout takes over a swipe from (100, 100) to (100 + dx, 100 + dy). */
    private boolean takesSwipe(CustomSwipeToRefresh layout, float dx, float dy) {
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void pullsToRefreshOnlyForADownwardSwipeOnTheTopOfThePage() {
        CustomSwipeToRefresh layout = new CustomSwipeToRefresh(app, null);
        WebView page = new WebView(app);
        FrameLayout container = new FrameLayout(app);
        container.addView(page);
        layout.addView(container);
        layout.setWebView(page);
        int slop = ViewConfiguration.get(app).getScaledTouchSlop();

        // The cases fix the sideways limit. With dy = slop + 20, dx = slop + 60 (40 px more than
        // dy) is still taken, while slop + 61 is not.
        assertTrue(takesSwipe(layout, 0, slop + 20));
        assertTrue(takesSwipe(layout, slop + 60, slop + 20));
        assertFalse(takesSwipe(layout, slop + 61, slop + 20));
        // Once the page is scrolled 30 px from its top, even a straight downward swipe is left to
        // the page.
        page.scrollTo(0, 30);
        assertFalse(takesSwipe(layout, 0, slop + 20));
    }
}
