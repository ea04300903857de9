/*
 * Keeps one crop frame in image coordinates and draws it over an image view, with shading and
 * resize handles. setup stores the image-to-view matrix and the image bounds. getHit classifies a
 * touch, and handleMotion turns the drag into a move or a resize, changes cropRect in place, then
 * recomputes drawRect through invalidate. After every change the frame is pushed back inside the
 * image and sized between a finger-sized minimum and the image size.
 */
package com.renvovan.image.crop.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame drawn over a CropImageView. cropRect is kept in image coordinates; matrix maps
 * them onto the view, where drawRect is the frame's current place. Outside the frame the image is
 * shaded while the frame has focus.
 */
public class CropRect {

    /** Hit codes of getHit; the edge codes may be combined (a corner). */
    public static final int HIT_NONE = 1;
    /**
     * Each edge code is a single bit, so a corner is two bits ORed, e.g. HIT_LEFT | HIT_TOP = 10;
     * HIT_NONE has its own bit, so 0 means nothing has been hit yet.
     */
    public static final int HIT_LEFT = 2;
    public static final int HIT_RIGHT = 4;
    public static final int HIT_TOP = 8;
    public static final int HIT_BOTTOM = 16;
    public static final int HIT_MOVE = 32;

    public enum ModifyMode {None, Move, Grow}

    private final View view;
    public Rect drawRect = new Rect();
    public RectF cropRect = new RectF();
    public Matrix matrix = new Matrix();
    boolean focused;
    private boolean hidden;
    private RectF imageRect = new RectF();
    private boolean circle;
    private boolean keepAspect;
    private float aspect = 1F;
    private ModifyMode mode = ModifyMode.None;
    /** How far from an edge, in view pixels, a touch still grabs it. */
    private final float touchSlop;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropRect(View view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        // At density 2 this is 40 view pixels; it also sets the handle radius and the smallest
        // frame.
        touchSlop = 20F * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2F * density);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x88000000);
        handlePaint.setColor(Color.WHITE);
    }

    /**
     * @param m          image-to-view matrix (copied)
     * @param imageRect  the image's bounds in image coordinates; the frame stays inside them
     * @param cropRect   the first frame in image coordinates
     * @param circle     draw the frame as a circle (implies keepAspect)
     * @param keepAspect keep the frame's width-to-height ratio while it is resized
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean keepAspect) {
        this.matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        // The caller's object is kept, not copied, so moves and resizes change that RectF in
        // place; the matrix and bounds above are copies.
        this.cropRect = cropRect;
        this.circle = circle;
        this.keepAspect = circle || keepAspect;
        // The ratio kept during keepAspect resizing comes from the first frame: 300x200 gives 1.5,
        // and a frame of zero height falls back to 1.
        this.aspect = cropRect.height() > 0 ? cropRect.width() / cropRect.height() : 1F;
        this.focused = false;
        this.hidden = false;
        this.drawRect = mapToView(cropRect);
    }

    public void setFocus(boolean focus) {
        focused = focus;
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(ModifyMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * Recomputes drawRect after the matrix or cropRect changed, and redraws the view.
     */
    public void invalidate() {
        // Needed after every change of cropRect: getHit and the view-to-image scale in
        // handleMotion read drawRect, so a stale one would misplace touches.
        drawRect = mapToView(cropRect);
        view.invalidate();
    }

    private Rect mapToView(RectF rect) {
        RectF r = new RectF(rect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        if (focused) {
            // Shade the four bands around the frame.
            int w = view.getWidth();
            int h = view.getHeight();
            // The top and bottom bands take the full width and the side bands only the frame's
            // height, so no area is shaded twice and darker.
            canvas.drawRect(0, 0, w, drawRect.top, shadePaint);
            canvas.drawRect(0, drawRect.bottom, w, h, shadePaint);
            canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, shadePaint);
            canvas.drawRect(drawRect.right, drawRect.top, w, drawRect.bottom, shadePaint);
        }
        if (circle) {
            canvas.drawOval(new RectF(drawRect), framePaint);
        } else {
            canvas.drawRect(drawRect, framePaint);
        }
        if (focused && mode == ModifyMode.Grow) {
            // Handles sit at the middle of each edge, with a radius of a quarter of touchSlop (10
            // px at density 2).
            float r = touchSlop / 4F;
            canvas.drawCircle(drawRect.left, drawRect.centerY(), r, handlePaint);
            canvas.drawCircle(drawRect.right, drawRect.centerY(), r, handlePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.top, r, handlePaint);
            canvas.drawCircle(drawRect.centerX(), drawRect.bottom, r, handlePaint);
        }
    }

    /**
     * Which part of the frame the view point (x, y) touches: edges near it (HIT_LEFT | HIT_TOP
     * for the top left corner), else HIT_MOVE inside, else HIT_NONE.
     */
    public int getHit(float x, float y) {
        Rect r = drawRect;
        // An edge counts only if the touch is also within touchSlop of the frame along the other
        // axis. Example at density 2 with drawRect (100, 100, 500, 400): (110, 105) is within 40
        // px of left and top, giving 2 | 8 = 10; (300, 250) is near no edge but inside, giving
        // HIT_MOVE.
        boolean withinY = y >= r.top - touchSlop && y < r.bottom + touchSlop;
        boolean withinX = x >= r.left - touchSlop && x < r.right + touchSlop;
        int hit = 0;
        if (withinY && Math.abs(x - r.left) < touchSlop) {
            hit |= HIT_LEFT;
        }
        if (withinY && Math.abs(x - r.right) < touchSlop) {
            hit |= HIT_RIGHT;
        }
        if (withinX && Math.abs(y - r.top) < touchSlop) {
            hit |= HIT_TOP;
        }
        if (withinX && Math.abs(y - r.bottom) < touchSlop) {
            hit |= HIT_BOTTOM;
        }
        if (hit == 0) {
            hit = r.contains((int) x, (int) y) ? HIT_MOVE : HIT_NONE;
        }
        return hit;
    }

    /**
     * Moves the frame (HIT_MOVE) or drags the edges named in hit, by (dx, dy) view pixels.
     */
    public void handleMotion(int hit, float dx, float dy) {
        // An empty drawRect is skipped because its width and height are divisors below.
        if (hit == HIT_NONE || drawRect.width() <= 0 || drawRect.height() <= 0) {
            return;
        }
        // View pixels to image pixels.
        float ix = dx * cropRect.width() / drawRect.width();
        // The scale is the ratio of the frame's sizes: cropRect 800 wide drawn 400 wide turns a 10
        // px drag into 20 image pixels.
        float iy = dy * cropRect.height() / drawRect.height();
        if (hit == HIT_MOVE) {
            moveBy(ix, iy);
        } else {
            resizeBy(hit, ix, iy);
        }
        invalidate();
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        keepInsideImage(cropRect);
    }

    /**
     * Moves the dragged edges while the opposite ones stay. With keepAspect the larger change
     * decides the size and the other side follows; an edge that is not dragged then grows evenly
     * on both sides.
     */
    private void resizeBy(int hit, float dx, float dy) {
        boolean left = (hit & HIT_LEFT) != 0;
        boolean right = (hit & HIT_RIGHT) != 0;
        boolean top = (hit & HIT_TOP) != 0;
        boolean bottom = (hit & HIT_BOTTOM) != 0;
        // With both left and right set, left wins; a leftward drag (negative dx) on the left edge
        // widens the frame.
        float width = cropRect.width() + (left ? -dx : right ? dx : 0F);
        float height = cropRect.height() + (top ? -dy : bottom ? dy : 0F);
        if (keepAspect) {
            boolean horizontal = left || right;
            boolean vertical = top || bottom;
            float dw = Math.abs(width - cropRect.width());
            float dh = Math.abs(height - cropRect.height()) * aspect;
            // Example with aspect 1: dragging the right edge by 50 gives dw 50 and dh 0, so height
            // follows width; a top-left corner drag of dx -30, dy -10 gives dw 30 against dh 10,
            // so width decides again.
            if (horizontal && (!vertical || dw >= dh)) {
                height = width / aspect;
            } else {
                width = height * aspect;
            }
        }
        // Not smaller than a finger's width on the screen, not larger than the image.
        float scale = cropRect.width() / drawRect.width();
        // touchSlop is in view pixels, so it is scaled to image pixels: with a 40 px slop and 2
        // image pixels per view pixel, each side is at least 160 image pixels.
        float min = touchSlop * 2F * scale;
        if (width < min) {
            width = min;
            if (keepAspect) {
                height = width / aspect;
            }
        }
        if (height < min) {
            height = min;
            if (keepAspect) {
                width = height * aspect;
            }
        }
        if (width > imageRect.width()) {
            width = imageRect.width();
            if (keepAspect) {
                height = width / aspect;
            }
        }
        if (height > imageRect.height()) {
            height = imageRect.height();
            if (keepAspect) {
                width = height * aspect;
            }
        }
        float x = left ? cropRect.right - width : right ? cropRect.left : cropRect.centerX() - width / 2F;
        float y = top ? cropRect.bottom - height : bottom ? cropRect.top : cropRect.centerY() - height / 2F;
        cropRect.set(x, y, x + width, y + height);
        // Width and height are now no larger than the image, so shifting alone brings the frame
        // fully inside.
        keepInsideImage(cropRect);
    }

    private void keepInsideImage(RectF r) {
        float dx = 0F;
        float dy = 0F;
        // Only one side per axis is corrected: a frame at left -20 on an image starting at 0 is
        // shifted 20 to the right; right overflow is checked only when the left edge is in.
        if (r.left < imageRect.left) {
            dx = imageRect.left - r.left;
        } else if (r.right > imageRect.right) {
            dx = imageRect.right - r.right;
        }
        if (r.top < imageRect.top) {
            dy = imageRect.top - r.top;
        } else if (r.bottom > imageRect.bottom) {
            dy = imageRect.bottom - r.bottom;
        }
        r.offset(dx, dy);
    }
}
