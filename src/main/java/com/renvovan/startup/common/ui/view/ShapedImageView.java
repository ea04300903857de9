/*
 * An ImageView that can draw a border band inside its edges and clip both the image and the band
 * to a rounded rectangle. onLayout builds the outer and inner RoundRectShapes and a bitmap filled
 * with the stroke color; onDraw draws the image, punches the inner shape out of that bitmap to
 * leave a band, and then keeps only what lies inside the outer shape. Attributes read at
 * construction choose the mode, the corner radii and the stroke.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvovan.startup.common.R;

import java.util.Arrays;

/**
 * 带边框、形状模式的图片View
 */
public class ShapedImageView extends ImageView {

    private Shape outerShape, innerShape;
    private Paint shapePaint, strokePaint;
    private Bitmap cacheBitmap;

    /**
     * 0 draws no mask, 1 masks with the attribute radii, and 2 sets every radius to half the
     * shorter side at each layout.
     */
    private int shapeMode = 0;
    private float roundRadius = 0;
    private float bottomLeftRadius = 0, bottomRightRadius = 0;
    /**
     * Default ARGB stroke color, a partly transparent black, kept unless the stroke_color
     * attribute is set.
     */
    private int strokeColor = 0x26000000;
    private float strokeWidth = 0;


    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private Bitmap createFilledBitmap(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(strokeColor);
        RectF dst = new RectF(0, 0, width, height);
        canvas.drawRect(dst, paint);
        return result;
    }

    private void readAttributes(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A hardware layer gives the DST_IN and DST_OUT modes in onDraw the view's own pixels
            // to combine with.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
            shapeMode = a.getInt(R.styleable.ShapedImageView_shape_mode, 0);
            roundRadius = a.getDimension(R.styleable.ShapedImageView_round_radius, 0);
            // The bottom corners fall back to round_radius, so setting only that attribute rounds
            // all four corners.
            bottomLeftRadius = a.getDimension(R.styleable.ShapedImageView_round_bottomLeftRadius, roundRadius);
            bottomRightRadius = a.getDimension(R.styleable.ShapedImageView_round_bottomRightRadius, roundRadius);
            strokeWidth = a.getDimension(R.styleable.ShapedImageView_stroke_width, 0);
            strokeColor = a.getColor(R.styleable.ShapedImageView_stroke_color, strokeColor);

            a.recycle();
        }

        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setFilterBitmap(true);
        shapePaint.setColor(Color.BLACK);
        // DST_IN keeps destination pixels only where the shape is drawn, so drawing the outer
        // shape clears everything outside it.
        shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opaque, as cacheBitmap already holds strokeColor and DST_OUT must clear the inner shape.
        strokePaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (strokeWidth > 0 && innerShape != null && cacheBitmap != null) {
            // The band is built in its own layer so that DST_OUT clears only the copied bitmap,
            // not the image already drawn beneath it.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(cacheBitmap, 0, 0, strokePaint);
            // The inner shape is strokeWidth smaller on each side, so shifting it by strokeWidth
            // leaves a band that wide: 100 × 100 with a 4 px stroke punches a 92 × 92 shape at (4,
            // 4).
            canvas.translate(strokeWidth, strokeWidth);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            innerShape.draw(canvas, strokePaint);
            strokePaint.setXfermode(null);
            canvas.restoreToCount(sc);
        }

        switch (shapeMode) {
            case 1:
                if (outerShape != null)
                    outerShape.draw(canvas, shapePaint);
                break;
            case 2:
                if (outerShape != null)
                    outerShape.draw(canvas, shapePaint);
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {

            switch (shapeMode) {
                default:
                case 1:
                    break;
                case 2:
                    // Half the shorter side makes the ends fully round: 200 × 120 gives 60, and a
                    // square view becomes a circle.
                    roundRadius = Math.min(getWidth(), getHeight()) / 2.0f;
                    bottomLeftRadius = bottomRightRadius = roundRadius;
                    break;
            }

            // Shapes are built at the first layout, and again in circle mode, whose radii follow
            // the size; other layouts only resize them.
            if (outerShape == null || shapeMode == 2) {
                // RoundRectShape takes x and y radii for the top-left, top-right, bottom-right and
                // bottom-left corners in turn, so indices 4–5 are bottom-right and 6–7
                // bottom-left.
                float[] radii = new float[8];
                Arrays.fill(radii, roundRadius);
                radii[4] = bottomRightRadius;
                radii[5] = bottomRightRadius;
                radii[6] = bottomLeftRadius;
                radii[7] = bottomLeftRadius;

                outerShape = new RoundRectShape(radii, null, null);
                innerShape = new RoundRectShape(radii, null, null);
            }

            outerShape.resize(getWidth(), getHeight());
            if (strokeWidth > 0) {
                // The bitmap and the inner size are set only for a positive stroke, the same test
                // onDraw makes before reading them.
                cacheBitmap = createFilledBitmap(getWidth(), getHeight());
                innerShape.resize(getWidth() - strokeWidth * 2, getHeight() - strokeWidth * 2);
            }
        }
    }
}
