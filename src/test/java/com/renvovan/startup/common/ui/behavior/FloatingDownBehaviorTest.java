/*
 * Exercises FloatingDownBehavior on a 100 px bar pinned to the bottom of a CoordinatorLayout above
 * a NestedScrollView. drag() starts a vertical nested scroll, dispatches pre-scroll deltas that
 * reach the bar's behaviour, and returns the bar's translation. release() stops the scroll and
 * runs 500 ms of main-looper time, so any settling animation finishes before the final translation
 * is read. The tests trace the bar following the scroll within its height, snapping the way it
 * last moved, reserving bottom padding for itself and coming back at the end of the content.
 */
package com.renvovan.startup.common.ui.behavior;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FloatingDownBehaviorTest extends AppTestBase {
    private CoordinatorLayout screen;
    private NestedScrollView scroll;
    private LinearLayout content;
    private View bar;

    /** A screen of 1000 px of scrolling content with a 100 px bar floating at the bottom. */
    @Before
    public void screen() {
        screen = new CoordinatorLayout(app);
        scroll = new NestedScrollView(app);
        content = new LinearLayout(app);
        content.addView(new View(app), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        scroll.addView(content);
        screen.addView(scroll, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar = new View(app);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        params.gravity = Gravity.BOTTOM;
        params.setBehavior(new FloatingDownBehavior(app, null));
        screen.addView(bar, params);
        // Attaching the screen to a started activity and idling the main looper gives every view a
        // real layout before any test drags.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float drag(int... dys) {
        scroll.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        for (int dy : dys) {
            scroll.dispatchNestedPreScroll(0, dy, new int[2], null);
        }
        return bar.getTranslationY();
    }

    private float release() {
        scroll.stopNestedScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return bar.getTranslationY();
    }

    @Test
    public void followsTheScrollWithinItsHeightAndSnapsTheWayItLastMoved() {
        // Deltas add up and are clamped to 0..100: 40 gives 40, another 100 gives 140 clamped to
        // 100, then -30 gives 70. The translation carries over between drag() calls.
        assertEquals(40f, drag(40), 0f);
        assertEquals(100f, drag(100), 0f);
        assertEquals(70f, drag(-30), 0f);
        // The last move was upward (-30), so release snaps the bar back to 0. After a downward 30,
        // release hides it fully at 100.
        assertEquals(0f, release(), 0f);
        assertEquals(30f, drag(30), 0f);
        assertEquals(100f, release(), 0f);
    }

    @Test
    public void leavesRoomForItselfAndComesBackToStayAtTheEndOfTheContent() {
        // Layout is requested and run three times before the check, so the padding the behaviour
        // applies has settled rather than depending on one pass.
        for (int pass = 0; pass < 3; pass++) {
            bar.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The content's bottom padding equals the bar's 100 px height, so the last of the content
        // can scroll clear of the bar.
        assertEquals(100, content.getPaddingBottom());
        drag(60);
        release();
        // drag(60) was downward, so release hid the bar at 100. Scrolling to content bottom minus
        // the scroll view's height reaches the end of the content. There the bar is expected to
        // return to 0 and ignore a further 40 px drag.
        scroll.scrollTo(0, content.getBottom() - scroll.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, bar.getTranslationY(), 0f);
        assertEquals(0f, drag(40), 0f);
    }
}
