/*
 * Drives the pull-to-refresh header on the home screen with raw touch events. After logging in and
 * opening the main route, it waits until the bills list has more than one item. It then pulls the
 * swipe layout down and checks the cat image's scale during the pull, its spin while the list
 * refreshes, and that the animation is cleared afterwards.
 */
package com.renvovan.startup.common.ui.view.swipetoloadlayout;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.startup.common.ui.animation.SpinAnimation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RefreshHeaderCatViewTest extends AppTestBase {

    @Test
    public void growsWithThePullSpinsWhileTheListRefreshesAndStopsAfter() {
        login();
        EventSender.postEvent("soeasypay://main", null);
        Activity home = follow();
        RecyclerView bills = home.findViewById(R.id.swipe_target);
        waitFor("the bills", () -> bills.getAdapter().getItemCount() > 1);
        View layout = home.findViewById(R.id.swipeToLoadLayout);
        ImageView cat = home.findViewById(R.id.iv_refresh);
        // The first move ends one pixel past the touch slop below the DOWN at y = 100, so dragging
        // starts there and later distances are counted from start.
        int start = 100 + ViewConfiguration.get(app).getScaledTouchSlop() + 1;
        // The header height is read from resources, so the pull distances follow whatever that
        // dimension is.
        int header = app.getResources().getDimensionPixelSize(R.dimen.refresh_headview_cat_view_height);

        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, start, 0));
        // The list moves half as far as the finger: a pull of half the header shows the cat at half size.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, start + header, 0));
        float[] scale = new float[9];
        cat.getImageMatrix().getValues(scale);
        // The horizontal scale sits at index MSCALE_X of the image matrix's nine values.
        assertEquals(0.5f, scale[Matrix.MSCALE_X], 0.001f);

        // A finger travel of three header heights moves the list 1.5 headers, past the full
        // header. The refresh is expected to start when the finger lifts there.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, start + 3 * header, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, start + 3 * header, 0));
        assertTrue(cat.getAnimation() instanceof SpinAnimation);
        // The spin is expected to last until the refresh ends, after which the image has no
        // animation.
        waitFor("the refresh to end", () -> cat.getAnimation() == null);
    }
}
