/*
 * Checks the sector CircleProgressView draws. With max 3 and progress 1 it must draw a single arc
 * from the top (-90°) sweeping 120°, a third of 360, centred in a 100 x 80 view. RecordingCanvas
 * lists arcs, rectangles and texts, so the expected list holds the sector alone.
 */
package com.renvovan.startup.common.ui.view;

import android.view.View;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class CircleProgressViewTest extends AppTestBase {

    @Test
    public void fillsTheSectorOfTheProgressFromTheTopInsideTheOutline() {
        CircleProgressView view = new CircleProgressView(app, null);
        view.setMax(3);
        view.setProgress(1);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 80);
        // At one pixel per dp, the centre (50, 40) minus the 28 px sector radius gives the left
        // and top 22 and 12, and plus it gives the right and bottom 78 and 68.
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // Outline radius 30 dp, sector radius 28 dp, centred in the view.
        assertEquals(Arrays.asList("arc [22.0,12.0][78.0,68.0] from -90.0 by 120.0"), canvas.drawn);
    }
}
