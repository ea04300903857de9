/*
 * Shows the state of a pull-up load on a list's footer, driven by SwipeToLoadLayout through the
 * SwipeTrigger and SwipeLoadMoreTrigger callbacks. A pull runs onPrepare, then onMove while
 * dragging, then onRelease. It goes on to onLoadMore when released far enough, onComplete when
 * loading ends, and onReset at rest. Each step only switches the hint text and the spinner's
 * visibility.
 */
package com.renvovan.startup.common.ui.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.renvovan.startup.common.R;

/**
 * The load-more footer of SwipeToLoadLayout (layout refresh_footer): a hint that follows the pull,
 * and a spinner while more rows load.
 */
public class LoadMoreFooterView extends LinearLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    /**
     * Both stay null until onFinishInflate runs. The footer must therefore be inflated from a
     * layout holding tv_load_more and pb_load_more, and no callback may arrive before inflation
     * ends.
     */
    private TextView hintView;
    private ProgressBar progressBar;

    public LoadMoreFooterView(Context context) {
        super(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintView = (TextView) findViewById(R.id.tv_load_more);
        progressBar = (ProgressBar) findViewById(R.id.pb_load_more);
    }

    /**
     * Loading starts: the spinner shows.
     */
    @Override
    public void onLoadMore() {
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText("正在加载…");
    }

    /**
     * A pull starts.
     */
    @Override
    public void onPrepare() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("上拉加载更多");
    }

    /**
     * While the user drags, the hint tells whether letting go will load: only once the whole
     * footer is shown.
     */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // While isComplete or automatic is set, the text and spinner are left as they were.
        if (!isComplete && !automatic) {
            progressBar.setVisibility(View.GONE);
            // Example with a 60 px tall footer: y 45 picks the second text, the same one onPrepare
            // shows, and y 60 or more picks the first.
            hintView.setText(y >= getHeight() ? "松开加载更多" : "上拉加载更多");
        }
    }

    /**
     * Released; loading (onLoadMore) or returning follows.
     */
    @Override
    public void onRelease() {
    }

    /**
     * Loading ended.
     */
    @Override
    public void onComplete() {
        progressBar.setVisibility(View.GONE);
        // The spinner hides, but this text stays until onReset replaces it.
        hintView.setText("加载完成");
    }

    /**
     * Back at rest.
     */
    @Override
    public void onReset() {
        progressBar.setVisibility(View.GONE);
        // Same state as onPrepare, so the next pull starts from the same hint.
        hintView.setText("上拉加载更多");
    }
}
