/*
 * Draws one dot per ViewPager page and marks the selected one. setViewPager registers this view as
 * a page listener and watches the adapter for count changes. Page selection updates currentPage
 * and redraws, and count changes remeasure and redraw. onMeasure and onDraw both use the same
 * radius and spacing, so the measured width fits exactly the row that is drawn.
 */
package com.renvovan.startup.common.ui.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centred in the view. The current page's dot is
 * white, the others grey.
 */
public class CirclePagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are fixed at construction in pixels: radius 3 dp and gap 8 dp, scaled by screen
     * density.
     */
    private final float radius;
    private final float spacing;
    private ViewPager viewPager;
    private int currentPage;

    /**
     * A change in the adapter's page count alters the needed width, so it requests layout as well
     * as a redraw.
     */
    private final DataSetObserver pageCountObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePagerIndicator(Context context) {
        this(context, null);
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        selectedPaint.setColor(Color.WHITE);
        normalPaint.setColor(Color.parseColor("#80808080"));
    }

    /**
     * Follows the pager's page changes and the page count of its adapter, which must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Removes the old pager's listener so a replaced pager no longer moves the dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(pageCountObserver);
        }
        // Starts from the pager's current page, so the dots are right before any page change.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Returns 0 until a pager with an adapter is attached, which draws nothing and measures only
     * padding plus one pixel.
     */
    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // For example, 3 pages at density 2: radius 6, spacing 16, so width is 3*12 + 2*16 = 68
        // plus padding, plus 1 to cover truncation by the int cast.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * spacing) + 1;
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        // resolveSize takes the desired size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The row is centred in the actual width: with 3 dots (row 68 px) in a 200 px view, the
        // first centre is at (200-68)/2+6 = 72, then each next one 28 px further.
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : normalPaint);
            x += 2 * radius + spacing;
        }
    }

    /**
     * Dots jump on selection only; scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
