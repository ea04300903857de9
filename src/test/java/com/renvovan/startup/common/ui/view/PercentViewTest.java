/*
 * Checks what PercentView draws for a percentage string: a clockwise arc from 0° covering that
 * share of 360, the number, a percent sign and a caption. showPercent() lays out a 200 x 200 view,
 * sets the value and advances the main looper 2 s. That lets any animation toward the value finish
 * before it draws on a RecordingCanvas.
 */
package com.renvovan.startup.common.ui.view;

import android.os.Looper;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PercentViewTest extends AppTestBase {

    private RecordingCanvas showPercent(String percent) {
        PercentView view = new PercentView(app, null);
        // The view is laid out without being measured, so its size comes from the layout bounds
        // alone.
        view.layout(0, 0, 200, 200);
        view.setCurrentPercent(percent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    /**
     * 45.5 % of 360° is 163.8°. "100.00" is expected to be drawn as "100" with a full 360° sweep,
     * so the trailing zeros are dropped from the text.
     */
    @Test
    public void drawsTheArcOfThePercentClockwiseOverTheRing() {
        // The ring is 20 dp (20 px here) wide, inside the view's width.
        assertEquals(Arrays.asList("arc [20.0,20.0][180.0,180.0] from 0.0 by 163.8", "text 45.5", "text %", "text 全勤宝宝占比"),
                showPercent("45.5").drawn);
        assertEquals(Arrays.asList("arc [20.0,20.0][180.0,180.0] from 0.0 by 360.0", "text 100", "text %", "text 全勤宝宝占比"),
                showPercent("100.00").drawn);
    }
}
