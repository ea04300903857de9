package com.renvovan.startup.common.ui.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.c;
import com.aspsine.swipetoloadlayout.e;
import com.renvovan.startup.common.R;

/**
 * The load-more footer of SwipeToLoadLayout (layout refresh_footer): a hint that follows the pull,
 * and a spinner while more rows load.
 */
public class LoadMoreFooterView extends LinearLayout implements c, e {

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
    public void a() {
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText("正在加载…");
    }

    /**
     * A pull starts.
     */
    @Override
    public void b() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("上拉加载更多");
    }

    /**
     * While the user drags, the hint tells whether letting go will load: only once the whole
     * footer is shown.
     */
    @Override
    public void a(int y, boolean isComplete, boolean automatic) {
        if (!isComplete && !automatic) {
            progressBar.setVisibility(View.GONE);
            hintView.setText(y >= getHeight() ? "松开加载更多" : "上拉加载更多");
        }
    }

    /**
     * Released; loading (a) or returning follows.
     */
    @Override
    public void c() {
    }

    /**
     * Loading ended.
     */
    @Override
    public void d() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("加载完成");
    }

    /**
     * Back at rest.
     */
    @Override
    public void e() {
        progressBar.setVisibility(View.GONE);
        hintView.setText("上拉加载更多");
    }
}
