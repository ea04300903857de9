/*
 * Abstract base for pull-to-refresh list fragments. initView() gets the adapter from the subclass,
 * wraps it twice, and installs a vertical linear layout. It then hooks the swipe layout to this
 * fragment with a classic-style header and footer. The recyclerview and swipeToLoadLayout fields
 * are filled by BaseListFragment_ViewBinding and must be set before initView(), which dereferences
 * both.
 */
package com.renvovan.soeasypay.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.WrapperAdapter;

/**
 * The fragment is its own listener for both SwipeToLoadLayout interfaces. onLoadMore() and
 * onRefresh() do nothing here, so subclasses override the ones they need.
 */
public abstract class BaseListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Holds the innermost adapter from createAdapter(), and is null until initView() runs.
     */
    protected RecyclerView.Adapter adapter;

    @BindView(R.id.swipe_target)
    protected RecyclerView                         recyclerview;

    @BindView(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout                    swipeToLoadLayout;

    protected WrapperAdapter wrapperAdapter;

    /**
     * Outermost wrapper, the only adapter the RecyclerView holds.
     */
    protected WrapperAdapter loadMoreAdapter;

    public BaseListFragment(int layoutResID) {
        super(layoutResID);
    }

    /**
     * 创建列表使用的适配器
     */
    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    private void setupSwipeLayout() {
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setSwipeStyle(SwipeToLoadLayout.STYLE_CLASSIC);
        // Inflated with the swipe layout as parent for layout params but not attached (false),
        // because the setters below hand the views to the swipe layout.
        View header = inflater.inflate(R.layout.refresh_header,
                swipeToLoadLayout, false);
        swipeToLoadLayout.setRefreshHeaderView(header);
        View footer = inflater.inflate(R.layout.refresh_footer,
                swipeToLoadLayout, false);
        swipeToLoadLayout.setLoadMoreFooterView(footer);
    }

    @Override
    protected void initView() {
        // createAdapter() is called once per initView() call, and its result becomes the base of
        // the wrapper chain.
        adapter = createAdapter();
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The chain is subclass adapter, then WrapperAdapter, then another WrapperAdapter. Only the
        // outermost one is set on the RecyclerView.
        wrapperAdapter = new WrapperAdapter<>(adapter);
        loadMoreAdapter = new WrapperAdapter<>(
                wrapperAdapter);
        recyclerview.setAdapter(loadMoreAdapter);
        recyclerview.setNestedScrollingEnabled(false);
        // Registers this fragment for both refresh and load-more, so the empty overrides above
        // receive the swipe events.
        setupSwipeLayout();
    }

}
