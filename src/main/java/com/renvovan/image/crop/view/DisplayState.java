/*
 * Pairs a bitmap with a quarter-turn rotation and reports the size and the mapping as seen after
 * that turn.
 */
package com.renvovan.image.crop.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap together with the clockwise turn (a multiple of 90 degrees) it is shown at. Width and
 * height are those seen after the turn.
 */
public class DisplayState {
    private Bitmap bitmap;
    private int rotation;

    public DisplayState(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        // Normalises to 0..359, negatives included: -90 becomes ((-90 % 360) + 360) % 360 = 270.
        this.rotation = ((rotation % 360) + 360) % 360;
    }

    private boolean isSideways() {
        return rotation == 90 || rotation == 270;
    }

    /** Shown width; 0 without a bitmap. */
    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /** Shown height; 0 without a bitmap. */
    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * Maps bitmap coordinates to shown coordinates: turns about the bitmap's centre and moves the
     * result back so that it starts at (0, 0).
     */
    public Matrix getRotateMatrix() {
        Matrix m = new Matrix();
        // With rotation 0 or no bitmap, the matrix stays the identity.
        if (bitmap != null && rotation != 0) {
            // Example 400x300 at 90: the centre moves to the origin, turns, then moves to (150,
            // 200), the centre of the shown 300x400, so the bitmap's top-left (0, 0) lands at
            // (300, 0).
            m.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            m.postRotate(rotation);
            m.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        return m;
    }
}
