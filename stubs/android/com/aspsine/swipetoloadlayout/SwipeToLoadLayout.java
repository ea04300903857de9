/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout.SwipeToLoadLayout),
 * which is not served here. A small working version of the library's behaviour for the members
 * the app calls: the children with the ids swipe_refresh_header, swipe_target and
 * swipe_load_more_footer (or the views set later) are laid out header above the target and footer
 * below it. Pulling the target down past the header's height and letting go refreshes; pulling it
 * up at its end past the footer's height loads more. setRefreshing/setLoadingMore start and end
 * the same states from code. Header and footer hear the swipe through the trigger interfaces
 * SwipeRefreshTrigger/SwipeLoadMoreTrigger and SwipeTrigger, the app through OnRefreshListener and
 * OnLoadMoreListener.
 */
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.renvovan.soeasypay.R;

public class SwipeToLoadLayout extends ViewGroup {

    public static final int STYLE_CLASSIC = 0;
    public static final int STYLE_ABOVE = 1;
    public static final int STYLE_BLEW = 2;
    public static final int STYLE_SCALE = 3;

    private static final int IDLE = 0;
    private static final int SWIPING_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    private static final int SWIPING_TO_LOAD_MORE = 4;
    private static final int RELEASE_TO_LOAD_MORE = 5;
    private static final int LOADING_MORE = 6;
    private static final int RETURNING = 7;

    private static final float DRAG_RATIO = 0.5f;
    private static final int ANIMATION_DURATION = 200;

    private View headerView;
    private View targetView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int style = STYLE_CLASSIC;

    private int status = IDLE;
    /** Positive: pulled down, header showing. Negative: pulled up, footer showing. */
    private int offset;

    private final int touchSlop;
    private int activePointerId = -1;
    private float downY;
    private float dragStartY;
    private boolean dragging;

    private ValueAnimator animator;
    private Runnable animationEnd;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only attrs goes to the superclass. The library's own XML attributes (swipe style,
        // enabled flags, trigger offsets, durations) are not read here, so these settings change
        // only through the setters, while the library also takes them from the layout.
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.swipe_refresh_header) {
                headerView = child;
            } else if (child.getId() == R.id.swipe_target) {
                targetView = child;
            } else if (child.getId() == R.id.swipe_load_more_footer) {
                footerView = child;
            }
        }
        arrangeDrawingOrder();
    }

    public void setRefreshHeaderView(View view) {
        // Any view is accepted here, and one that implements no trigger interface just hears
        // nothing. The library's setter instead logs an error and keeps no header that does not
        // implement SwipeRefreshTrigger.
        headerView = replaceChild(headerView, view);
    }

    public void setLoadMoreFooterView(View view) {
        footerView = replaceChild(footerView, view);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** STYLE_CLASSIC (header moves with the target), STYLE_ABOVE (header slides over a fixed target), STYLE_BLEW (target slides off a fixed header), STYLE_SCALE (header centred in the gap). */
    public void setSwipeStyle(int swipeStyle) {
        style = swipeStyle;
        arrangeDrawingOrder();
        requestLayout();
    }

    public boolean isRefreshing() {
        return status == REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == LOADING_MORE;
    }

    /** true: shows the header and starts refreshing (the listener is told); false: ends a refresh. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshEnabled || headerView == null) {
            return;
        }
        if (refreshing) {
            if (status == RETURNING) {
                stopAnimation();
            }
            if (status == IDLE) {
                trigger(headerView).onPrepare();
                startRefresh();
            }
        } else if (status == REFRESHING) {
            finish(headerView);
        }
    }

    /** true: shows the footer and starts loading more (the listener is told); false: ends it. */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadMoreEnabled || footerView == null) {
            return;
        }
        if (loadingMore) {
            if (status == RETURNING) {
                stopAnimation();
            }
            if (status == IDLE) {
                trigger(footerView).onPrepare();
                startLoadMore();
            }
        } else if (status == LOADING_MORE) {
            finish(footerView);
        }
    }

    private void startRefresh() {
        status = REFRESHING;
        animateOffset(headerView.getMeasuredHeight(), false, null);
        if (headerView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) headerView).onRefresh();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        status = LOADING_MORE;
        animateOffset(-footerView.getMeasuredHeight(), false, null);
        if (footerView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) footerView).onLoadMore();
        }
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void finish(final View triggerView) {
        trigger(triggerView).onComplete();
        returnToRest(triggerView, true);
    }

    private void returnToRest(final View triggerView, boolean complete) {
        status = RETURNING;
        animateOffset(0, complete, new Runnable() {
            @Override
            public void run() {
                status = IDLE;
                trigger(triggerView).onReset();
            }
        });
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return true;
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = ev.getPointerId(ev.getActionIndex());
                rebase(ev.getY(ev.getActionIndex()));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(ev.getActionIndex()) == activePointerId) {
                    int other = ev.getActionIndex() == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(other);
                    rebase(ev.getY(other));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                if (!dragging) {
                    startDragIfPulled(ev.getY(index));
                } else {
                    drag(ev.getY(index));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            default:
                break;
        }
    }

    private void startDragIfPulled(float y) {
        if (status != IDLE || targetView == null) {
            return;
        }
        float dy = y - downY;
        if (dy > touchSlop && refreshEnabled && headerView != null && !targetView.canScrollVertically(-1)) {
            status = SWIPING_TO_REFRESH;
            trigger(headerView).onPrepare();
        } else if (dy < -touchSlop && loadMoreEnabled && footerView != null && !targetView.canScrollVertically(1)) {
            status = SWIPING_TO_LOAD_MORE;
            trigger(footerView).onPrepare();
        } else {
            return;
        }
        dragging = true;
        dragStartY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void rebase(float y) {
        dragStartY = y - offset / DRAG_RATIO;
    }

    private void drag(float y) {
        int pulled = (int) ((y - dragStartY) * DRAG_RATIO);
        if (status == SWIPING_TO_REFRESH || status == RELEASE_TO_REFRESH) {
            setOffset(Math.max(pulled, 0), false, false);
            status = offset >= headerView.getMeasuredHeight() ? RELEASE_TO_REFRESH : SWIPING_TO_REFRESH;
        } else {
            setOffset(Math.min(pulled, 0), false, false);
            status = -offset >= footerView.getMeasuredHeight() ? RELEASE_TO_LOAD_MORE : SWIPING_TO_LOAD_MORE;
        }
    }

    private void release() {
        if (status == RELEASE_TO_REFRESH) {
            trigger(headerView).onRelease();
            startRefresh();
        } else if (status == RELEASE_TO_LOAD_MORE) {
            trigger(footerView).onRelease();
            startLoadMore();
        } else if (status == SWIPING_TO_REFRESH) {
            returnToRest(headerView, false);
        } else if (status == SWIPING_TO_LOAD_MORE) {
            returnToRest(footerView, false);
        }
    }

    // ---- offset, animation, layout ----

    private void setOffset(int newOffset, boolean complete, boolean automatic) {
        offset = newOffset;
        layoutChildren();
        invalidate();
        View triggerView = offset > 0 ? headerView : offset < 0 ? footerView : null;
        if (triggerView != null) {
            trigger(triggerView).onMove(Math.abs(offset), complete, automatic);
        }
    }

    /**
     * Moves to the offset in a short animation (the trigger hears automatic moves); a running one
     * is stopped and its end action run first.
     */
    private void animateOffset(int to, final boolean complete, Runnable end) {
        stopAnimation();
        animationEnd = end;
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue(), complete, true);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == animator) {
                    animator = null;
                    runAnimationEnd();
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
            runAnimationEnd();
        }
    }

    private void runAnimationEnd() {
        Runnable end = animationEnd;
        animationEnd = null;
        if (end != null) {
            end.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (targetView != null) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            targetView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
        if (footerView != null) {
            measureChild(footerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A refresh or load started before the first measure shows its header or footer now.
        if (animator == null && status == REFRESHING && headerView != null) {
            offset = headerView.getMeasuredHeight();
        } else if (animator == null && status == LOADING_MORE && footerView != null) {
            offset = -footerView.getMeasuredHeight();
        }
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int down = Math.max(offset, 0);
        int up = Math.min(offset, 0);
        if (headerView != null) {
            int height = headerView.getMeasuredHeight();
            int headerTop = style == STYLE_BLEW ? top
                    : style == STYLE_SCALE ? top + (down - height) / 2 : top - height + down;
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + height);
        }
        if (targetView != null) {
            int targetTop = top + (style == STYLE_ABOVE ? 0 : offset);
            targetView.layout(left, targetTop, left + targetView.getMeasuredWidth(),
                    targetTop + targetView.getMeasuredHeight());
        }
        if (footerView != null) {
            int height = footerView.getMeasuredHeight();
            int footerTop = style == STYLE_BLEW ? bottom - height
                    : style == STYLE_SCALE ? bottom + (up - height) / 2 : bottom + up;
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(), footerTop + height);
        }
    }

    private View replaceChild(View old, View view) {
        if (old != null && old != view) {
            removeView(old);
        }
        if (view != null && view.getParent() != this) {
            addView(view);
        }
        arrangeDrawingOrder();
        return view;
    }

    /** Header and footer are drawn over the target, except in the styles where the target slides over them. */
    private void arrangeDrawingOrder() {
        if (style == STYLE_BLEW || style == STYLE_SCALE) {
            if (targetView != null) {
                targetView.bringToFront();
            }
        } else {
            if (headerView != null) {
                headerView.bringToFront();
            }
            if (footerView != null) {
                footerView.bringToFront();
            }
        }
    }

    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
        public void onMove(int y, boolean isComplete, boolean automatic) {
        }

        public void onPrepare() {
        }

        public void onRelease() {
        }

        public void onComplete() {
        }

        public void onReset() {
        }
    };

    private static SwipeTrigger trigger(View view) {
        return view instanceof SwipeTrigger ? (SwipeTrigger) view : NO_TRIGGER;
    }
}
