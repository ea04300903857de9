/*
 * Draws a ring gauge: a background circle, an arc whose sweep is animated toward a percentage, and
 * in the middle the number, a smaller percent sign and a fixed caption. setCurrentPercent is the
 * entry point: it picks the text size from the string length, turns the value into degrees and
 * animates the sweep from zero. Each animation frame writes sweepAngle and invalidates, and onDraw
 * then paints the circle, the arc and the text in that order.
 */
package com.renvovan.startup.common.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renvovan.startup.common.R;
import com.renvovan.startup.common.util.DeviceInfo;

/**
 * 百分比View
 */

public class PercentView extends View {
    private Paint borderPaint;
    private Context context;
    /**
     * Replaced in init by 20 dp; the background ring and the arc are both this thick.
     */
    private float borderWidth = 38;
    private float radius;
    private float startAngle = 0.0f;
    private float sweepAngle = 0.0f;
    private float maxAngle = 360.0f;
    private float textSize = 90f;
    private String percentText = "0";
    private int animDuration = 1000;
    private float offset = 0;
    private int textBaselineOffset = 25;
    private int subTextOffset = 35;

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Must run before initPaint, which copies the width into borderPaint; later setBorderWidth
        // calls change the arc and its oval but not the background ring's stroke.
        setBorderWidth(DeviceInfo.dip2px(context, 20));
        initPaint();
    }

    private void animateSweep(final float from, final float to, int duration) {
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(duration);
        anim.setTarget(sweepAngle);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value overwrites the final angle that setCurrentPercent stored, so
                // the arc grows from 0 each time a percent is set.
                sweepAngle = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    private void drawBackgroundCircle(Canvas canvas) {
        // The stroke is centered on a circle of radius radius − borderWidth around (radius,
        // radius), the same circle that the arc's inset oval traces, so the arc lies on top of the
        // ring.
        canvas.drawCircle(radius, radius, radius - borderWidth, borderPaint);
    }

    private void drawPercentText(Canvas canvas, float radius) {
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textPaint.setColor(getResources().getColor(R.color.percentview_arc));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(percentText, 0, percentText.length(), textBounds);
        int textHeight = textBounds.height();
        // The number is centered 13 px left of the middle to leave room for the sign; its baseline
        // sits half the text height below the vertical middle, raised by textBaselineOffset:
        // height 400, text height 64 and offset 25 give 200 + 32 − 25 = 207.
        canvas.drawText(percentText, radius - 13, getHeight() / 2 + textHeight / 2 - textBaselineOffset, textPaint);
        Paint signPaint = new Paint();
        signPaint.setTextAlign(Paint.Align.CENTER);
        signPaint.setAntiAlias(true);
        signPaint.setTextSize(30);
        signPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        signPaint.setColor(getResources().getColor(R.color.percentview_arc));
        Rect signBounds = new Rect();
        signPaint.getTextBounds("%", 0, "%".length(), signBounds);
        int signHeight = signBounds.height();
        // Centering the sign at radius plus half the number's width puts it 13 px past the
        // number's right edge.
        canvas.drawText("%", radius + textBounds.width() / 2, getHeight() / 2 + signHeight / 2 - 5, signPaint);
        Paint captionPaint = new Paint();
        captionPaint.setTextAlign(Paint.Align.CENTER);
        captionPaint.setAntiAlias(true);
        captionPaint.setTextSize(30);
        captionPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        captionPaint.setColor(Color.parseColor("#666666"));
        Rect captionBounds = new Rect();
        String caption = "全勤宝宝占比";
        captionPaint.getTextBounds(caption, 0, caption.length(), captionBounds);
        int captionHeight = captionBounds.height();
        // The caption sits below the vertical middle by subTextOffset, which setTextSize shrinks
        // for long strings.
        canvas.drawText(caption, radius, getHeight() / 2 + captionHeight / 2 + subTextOffset, captionPaint);
    }

    private void drawProgressArc(Canvas canvas, RectF oval) {
        Paint myPaint = new Paint();
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setAntiAlias(true);
        myPaint.setStrokeWidth(borderWidth);
        myPaint.setColor(getResources().getColor(R.color.percentview_arc));
        canvas.drawArc(oval, startAngle, sweepAngle, false, myPaint);
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.percentview_default));
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width sets the radius; the ring is centered at (radius, radius) while the text
        // uses getHeight() / 2, so the two line up when the view is square.
        radius = this.getWidth() / 2;
        drawBackgroundCircle(canvas);
        RectF oval = new RectF(borderWidth, borderWidth, radius * 2 - borderWidth, radius * 2 - borderWidth);
        drawProgressArc(canvas, oval);
        drawPercentText(canvas, radius);
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCurrentPercent(String percentString) {

        if (TextUtils.equals("100.0", percentString) || TextUtils.equals("100.00", percentString))
            percentString = "100";

        percentText = percentString;
        setTextSize(percentString);

        // Float.valueOf throws NumberFormatException for text that is not a number; 45 gives 45 /
        // 100 × 360 = 162 degrees.
        sweepAngle = (Float.valueOf(percentString) / 100) * (maxAngle);
        animateSweep(0, sweepAngle, animDuration);
    }

    public void setTextSize(String percent) {
        // Longer strings get smaller text and offsets: 12.5 has length 4 and gets 80, while 100.00
        // has length 6 and would get 70, which is why setCurrentPercent shortens it to 100 (length
        // 3, size 80).
        int length = percent.length();

        if (length <= 2) {
            textSize = 90f;
            textBaselineOffset = 25;
            subTextOffset = 35;
        } else if (length > 2 && length <= 4) {
            textSize = 80f;
            textBaselineOffset = 20;
            subTextOffset = 35;
        } else if (length > 4 && length <= 6) {
            textSize = 70f;
            textBaselineOffset = 15;
            subTextOffset = 30;
        } else {
            textSize = 50f;
            textBaselineOffset = 10;
            subTextOffset = 20;
        }
    }
}
