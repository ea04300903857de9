/*
 * An expandable list that keeps a pinned header for the group of the first visible row, drawn over
 * its rows. The header view comes from HeaderUpdateListener and is not added as a child. onMeasure
 * sizes it, onLayout and updateHeaderPosition place it, dispatchDraw paints it after the rows, and
 * dispatchTouchEvent routes touches on it. The list registers itself as its own scroll listener,
 * so every scroll repositions and reconfigures the header, and it forwards events to any listener
 * set from outside. As the next group's row reaches the header, the header is pushed up by the
 * overlap.
 */
package com.renvovan.soeasypay.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderUpdateListener {
        View createHeaderView();

        void configureHeader(View header, int groupPosition);
    }

    /**
     * The outside listener that receives forwarded scroll events; the list itself is always the
     * one registered with the base class.
     */
    private OnScrollListener scrollListener;
    private HeaderUpdateListener headerListener;
    private View headerView;
    private int headerWidth;
    private int headerHeight;
    /**
     * True from an ACTION_DOWN inside the header until the next ACTION_UP there, so the rest of
     * that gesture stays with the header while it remains within the header's bounds.
     */
    private boolean touchingHeader = false;

    /**
     * When true, a release on the header that does not hit its pressed clickable child toggles the
     * group under the touch point.
     */
    protected boolean clickToToggle = true;

    private View pressedHeaderView;

    private Context context;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // context must be assigned before initHeader, which reads it.
        this.context = context;
        initHeader();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHeader();
    }

    /**
     * Returns the clickable direct child of v that contains (x, y) in v's coordinates, preferring
     * the child drawn last, or v itself if none matches or v is not a ViewGroup; only one level is
     * searched.
     */
    private View findTouchedChild(View v, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            View result = parent;
            int n = parent.getChildCount();
            boolean enableChildrenOrdering = isChildrenDrawingOrderEnabled();
            for (int i = n - 1; i >= 0; --i) {
                final int index = enableChildrenOrdering ? getChildDrawingOrder(n, i) : i;
                View child = parent.getChildAt(index);
                if (isPointInside(child, x, y)) {
                    return child;
                }
            }
            v = result;
        }
        return v;
    }

    private void initHeader() {
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    private boolean isPointInside(View v, int x, int y) {
        // Bounds are inclusive on all sides and in the parent's coordinates; non-clickable
        // children never match.
        return v.isClickable() && y >= v.getTop() && y <= v.getBottom() && x >= v.getLeft()
                && x <= v.getRight();
    }

    protected void updateHeaderPosition() {
        if (headerView == null) {
            return;
        }

        int pos = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(pos));
        int nextGroup = getPackedPositionGroup(getExpandableListPosition(pos + 1));

        // Only when the row after the first visible one is the next group's own row can it push
        // the pinned header.
        if (nextGroup == group + 1) { // need to move the header
            // Child 1 is the on-screen view of row pos + 1, since child indexes count from the
            // first visible row.
            View nextHeader = getChildAt(1);
            if (nextHeader == null) {
                return;
            }
            // Example: headerHeight 60 and the next group's row at top 40 overlap by 20, so the
            // header is laid out from -20 to 40; once that row's top is past 60 the header sits at
            // 0 again.
            if (nextHeader.getTop() <= headerHeight) {
                int top = headerHeight - nextHeader.getTop();
                headerView.layout(0, -top, headerWidth, headerHeight - top);
            } else {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        } else {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }

        if (headerListener != null) {
            // configureHeader runs on every reposition, so the header content follows the current
            // group.
            headerListener.configureHeader(headerView, group);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            // Drawn after the rows so the header covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean handled = true;
        // The list row beneath the header at the touch point; it picks the group to toggle.
        int itempos = pointToPosition(x, y);
        // Touches outside the header's current bounds, and the rest of a gesture that began on the
        // rows, go to the list as usual. Other touches inside are consumed and never reach the rows
        // beneath.
        if (headerView == null || y < headerView.getTop() || y > headerView.getBottom()
                || (!touchingHeader && event.getAction() != MotionEvent.ACTION_DOWN)) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Child bounds are relative to the header, so y is shifted by the header's top,
                // which may be negative while it is pushed up.
                pressedHeaderView = findTouchedChild(headerView, x, y - headerView.getTop());
                touchingHeader = true;
                break;
            case MotionEvent.ACTION_UP:
                View v = findTouchedChild(headerView, x, y - headerView.getTop());
                // Example: a header with no clickable children that is not itself clickable
                // returns the header both times, fails isClickable, and falls through to toggling.
                if (v == pressedHeaderView && pressedHeaderView.isClickable()) {
                    pressedHeaderView.performClick();
                    invalidate(new Rect(0, 0, headerWidth, headerHeight));
                } else {
                    if (clickToToggle) {
                        int pos = getPackedPositionGroup(getExpandableListPosition(itempos));
                        if (pos != -1 && touchingHeader) {
                            if (isGroupExpanded(pos)) {
                                collapseGroup(pos);
                            } else {
                                expandGroup(pos);
                            }
                        }
                    }
                }
                touchingHeader = false;
                break;
        }

        // Every event inside the header, including ACTION_MOVE, is consumed here and never reaches
        // the rows below.
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            final int headerTop = headerView.getTop();
            // Keeps the header's current top, possibly negative from a push-up, while applying the
            // measured width and height.
            headerView.layout(0, headerTop, headerWidth, headerHeight + headerTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs; headerWidth and headerHeight stay 0 until a
            // header is set and a measure pass runs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // With no items, the header is left where it is.
        if (totalItemCount > 0) {
            updateHeaderPosition();
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
        headerListener = listener;
        // Clearing the listener removes the header and zeroes its size, so drawing and touch
        // handling skip it.
        if (listener == null) {
            headerView = null;
            headerHeight = 0;
            headerWidth = 0;
        } else {
            headerView = listener.createHeaderView();
            int pos = getFirstVisiblePosition();
            int group = getPackedPositionGroup(getExpandableListPosition(pos));
            // Configured at once for the current first group; requestLayout triggers the measure
            // that sizes it, and postInvalidate redraws.
            listener.configureHeader(headerView, group);
            requestLayout();
            postInvalidate();
        }
    }

    private int screenWidth = 0;

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Passing this list clears the outside listener; either way the list registers itself
        // again, so its header updates keep running.
        if (l != this) {
            this.scrollListener = l;
        } else {
            this.scrollListener = null;
        }
        super.setOnScrollListener(this);

    }

}
