/*
 * Paints a filled bar that narrows evenly from both sides toward the center as progress nears max,
 * using a second color while the remove flag is set. The setters only store values, and a change
 * appears at the next draw.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvovan.startup.common.R;

public class ProgressView extends View {

    private Paint progressPaint;
    private Paint removePaint;
    private int max;
    private int progress;
    private boolean remove;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        removePaint = new Paint();

        setBackgroundColor(getResources().getColor(R.color.transparent));

        progressPaint.setColor(Color.parseColor("#5FC4B8"));
        progressPaint.setStyle(Paint.Style.FILL);

        removePaint.setColor(getResources().getColor(R.color.toolbar_title_color_red));
        removePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int mv_width = getMeasuredWidth();
        int mv_height = getMeasuredHeight();
        Paint paint = (remove) ? removePaint : progressPaint;

        // 进度越大，两侧向中间收缩越多
        int offset = (int) (progress / (max * 1.0f) * (mv_width / 2));
        canvas.drawRect(offset, 0, mv_width - offset, mv_height, paint);

        canvas.restore();
    }

    public void setMax(int max){
        this.max = max;
    }

    public void setProgress(int progress){
        this.progress = progress;
    }

    public void setRemove(boolean remove){
        this.remove = remove;
    }
}
