/*
 * Checks ProgressView's bar. At 2 of 10 it draws one rectangle inset equally from both sides, in
 * one colour normally and in toolbar_title_color_red after setRemove(true). Both draws record into
 * the same canvas, so the list holds the two rectangles in order.
 */
package com.renvovan.startup.common.ui.view;

import android.view.View;

import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ProgressViewTest extends AppTestBase {

    @Test
    public void progressShrinksTheBarFromBothSidesInTheRemoveColourWhenRemoving() {
        ProgressView view = new ProgressView(app, null);
        view.setMax(10);
        // 2 of 10 on a 200 px width is 40 px, taken as 20 px off each side. That gives left 20 and
        // right 180, over the full 50 px height.
        view.setProgress(2);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 50);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // Only the colour is expected to change; the second rectangle keeps the same bounds.
        view.setRemove(true);
        view.draw(canvas);
        assertEquals(Arrays.asList("rect [20.0,0.0][180.0,50.0] #ff5fc4b8",
                "rect [20.0,0.0][180.0,50.0] #" + Integer.toHexString(app.getResources().getColor(
                        com.renvovan.startup.common.R.color.toolbar_title_color_red))), canvas.drawn);
    }
}
