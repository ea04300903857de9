/*
 * Checks what ProgressWheel draws and where. wheel() builds a wheel from an attribute set with a
 * 10 px bar and two lines of text, and attaches it to a FrameLayout. size() then sets its layout
 * params and measures and lays out that parent exactly. The tests read the arcs and text lines
 * captured by RecordingCanvas.
 */
package com.renvovan.startup.common.ui.view;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.startup.common.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProgressWheelTest extends AppTestBase {

    /**
     * A 200 x 200 wheel with a 10 px bar and no padding; the bar runs its width inside the edge.
     */
    private ProgressWheel wheel() {
        ProgressWheel wheel = new ProgressWheel(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressBarWidth, "10px")
                .addAttribute(R.attr.text, "75%\nleft")
                .build());
        new FrameLayout(app).addView(wheel);
        size(wheel, 200, 200);
        return wheel;
    }

    /**
     * Sizing goes through the parent, so a change of size reaches the wheel through a real layout
     * pass.
     */
    private static void size(ProgressWheel wheel, int w, int h) {
        wheel.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        View parent = (View) wheel.getParent();
        parent.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, w, h);
    }

    @Test
    public void showsProgressClockwiseFromTheTopWithItsTextLines() {
        ProgressWheel wheel = wheel();
        // The first arc is the full rim (360°). The second is the progress, 180 drawn as a 180°
        // sweep from -90, i.e. clockwise from the top. Both use bounds inset by the 10 px bar:
        // [10,10][190,190].
        wheel.setProgress(180);
        // One second of looper time lets any animated move to the new progress finish before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordingCanvas canvas = new RecordingCanvas();
        wheel.draw(canvas);
        assertEquals(Arrays.asList("arc [10.0,10.0][190.0,190.0] from 360.0 by 360.0",
                "arc [10.0,10.0][190.0,190.0] from -90.0 by 180.0", "text 75%", "text left"), canvas.drawn);
    }

    @Test
    public void staysInsideItsPaddingAfterTurningAndTurningBack() {
        ProgressWheel wheel = wheel();
        // Padding of 5 plus the 10 px bar puts the bounds at 15 and 200 - 15 = 185. Resizing to
        // 300 wide and back must land there again, so each size is computed from the padding, not
        // from earlier bounds.
        wheel.setPadding(5, 5, 5, 5);
        size(wheel, 300, 200);
        size(wheel, 200, 200);
        RecordingCanvas canvas = new RecordingCanvas();
        wheel.draw(canvas);
        assertEquals("arc [15.0,15.0][185.0,185.0] from 360.0 by 360.0", canvas.drawn.get(0));
    }
}
