/*
 * Draws a progress disc: a thin light-grey ring of radius 30 dp and, inside it, a filled
 * light-grey pie of radius 28 dp. The pie sweeps clockwise from 12 o'clock in proportion to
 * progress / max. The centre and the pie's bounds are recomputed on each measure pass, and
 * setProgress triggers a redraw.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvovan.startup.common.util.DeviceInfo;

/**
 * 圆形进度指示器
 *
 */
public class CircleProgressView extends View {

    /**
     * Starts at 1 so the sweep division works before setMax is called; a max of 0 makes onDraw
     * throw ArithmeticException.
     */
    private int max = 1;
    private int progress;

    private Paint fillPaint;
    private Paint strokePaint;

    private float centerX;
    private float centerY;

    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();
    private int outerRadius;
    private int innerRadius;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        outerRadius = DeviceInfo.dip2px(getContext(), 30f);
        innerRadius = DeviceInfo.dip2px(getContext(), 28f);

        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    private void updateCenter() {
        // This is the middle of the padded content area: width 200 with left padding 10 and right
        // padding 30 gives (200 - 40) / 2 + 10 = 90.
        centerX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2f + getPaddingLeft();
        centerY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f + getPaddingTop();
    }

    private void updateRects() {
        outerRect.left = centerX - outerRadius;
        outerRect.top = centerY - outerRadius;
        outerRect.right = centerX + outerRadius;
        outerRect.bottom = centerY + outerRadius;

        innerRect.left = centerX - innerRadius;
        innerRect.top = centerY - innerRadius;
        innerRect.right = centerX + innerRadius;
        innerRect.bottom = centerY + innerRadius;
    }

    /**
     * The sweep is computed in int: progress 1 of max 3 gives 360 / 3 = 120 degrees, and a sweep
     * of 360 or more fills the whole circle. Passing true to drawArc joins the arc to the centre,
     * drawing a pie rather than an arc.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        //画外层空心圆
        canvas.drawCircle(centerX, centerY, outerRadius, strokePaint);

        //画实心扇形
        canvas.drawArc(innerRect, -90, 360 * progress / max, true, fillPaint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        updateCenter();

        updateRects();
    }

    /**
     * Does not invalidate; a new max shows on the next redraw, such as after setProgress.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;

        invalidate(); //refresh
    }
}
