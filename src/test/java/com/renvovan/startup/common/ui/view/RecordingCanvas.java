/*
 * A Canvas that records calls instead of drawing them. Arcs, rectangles and text go into drawn as
 * strings of bounds, angles, colour or text, and each path is copied into paths. The view tests
 * compare these lists with expected values; calls not overridden here keep Canvas's own behaviour.
 */
package com.renvovan.startup.common.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas that writes down the arcs, rectangles, texts and paths a view draws on it.
 */
public class RecordingCanvas extends Canvas {
    /**
     * Entries keep call order, so tests check both what was drawn and in which sequence.
     */
    public final List<String> drawn = new ArrayList<>();
    public final List<Path> paths = new ArrayList<>();

    @Override
    public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
        drawn.add("arc " + oval.toShortString() + " from " + start + " by " + sweep);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        // Integer.toHexString gives lowercase hex without leading zeros, e.g. 0xff5fc4b8 becomes
        // "ff5fc4b8".
        drawn.add("rect " + new RectF(left, top, right, bottom).toShortString()
                + " #" + Integer.toHexString(paint.getColor()));
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        drawn.add("text " + text);
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        // A copy is stored, so later changes to the view's own Path object don't alter what was
        // recorded.
        paths.add(new Path(path));
    }
}
