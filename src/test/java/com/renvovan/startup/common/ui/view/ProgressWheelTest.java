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
     * A 200 x 200 wheel with a 10 px bar; the bar runs 5 px (the wheel's own inner padding) plus its width inside the edge.
     */
    private ProgressWheel wheel() {
        ProgressWheel wheel = new ProgressWheel(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressBarWidth, "10px")
                .addAttribute(R.attr.text, "75%\nleft")
                .build());
        FrameLayout parent = new FrameLayout(app);
        parent.addView(wheel, new FrameLayout.LayoutParams(200, 200));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        return wheel;
    }

    @Test
    public void showsProgressClockwiseFromTheTopWithItsTextLines() {
        ProgressWheel wheel = wheel();
        wheel.setProgress(180);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordingCanvas canvas = new RecordingCanvas();
        wheel.draw(canvas);
        assertEquals(Arrays.asList("arc [15.0,15.0][185.0,185.0] from 360.0 by 360.0",
                "arc [15.0,15.0][185.0,185.0] from -90.0 by 180.0", "text 75%", "text left"), canvas.drawn);
    }
}
