/*
 * Base for fragments that show a vertical list inside a SwipeToLoadLayout with pull-to-refresh and
 * load-more. A subclass supplies the data adapter through createAdapter. initView wraps it in a
 * HeaderFooterAdapter and then a WrapperAdapter, attaches the outer wrapper to the RecyclerView,
 * and then configures the swipe layout. The two views come from BaseListFragment_ViewBinding and
 * must be bound before initView runs. The refresh and load-more callbacks are empty here for
 * subclasses to override.
 */
package com.renvovan.soeasypay.ui.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.HeaderFooterAdapter;
import com.renvovan.startup.common.ui.view.recyclerview.wrapper.WrapperAdapter;

public abstract class BaseListFragment extends BaseFragment implements OnLoadMoreListener,OnRefreshListener {
    @BindView(R.id.swipe_target)
    protected RecyclerView recyclerview;
    @BindView(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout swipeToLoadLayout;
    protected HeaderFooterAdapter headerAdapter;
    protected RecyclerView.Adapter dataAdapter;
    protected WrapperAdapter loadMoreAdapter;

    /**
     * Registers this fragment as both swipe listeners. The header and footer are inflated without
     * attaching so that SwipeToLoadLayout can add them itself.
     */
    private void setupSwipeLayout() {
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setSwipeStyle(SwipeToLoadLayout.STYLE_CLASSIC);
        View headerView = inflater.inflate(R.layout.refresh_header, swipeToLoadLayout, false);
        swipeToLoadLayout.setRefreshHeaderView(headerView);
        View footerView = inflater.inflate(R.layout.refresh_footer, swipeToLoadLayout, false);
        swipeToLoadLayout.setLoadMoreFooterView(footerView);
    }

    public BaseListFragment(int layoutId) {
        super(layoutId);
    }

    /**
     * Called once per initView. The result is kept in dataAdapter so subclasses can reach the
     * innermost adapter directly.
     */
    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public void onRefresh() {

    }

    @Override
    protected void initView() {
        // Must come first, because both wrappers are built around this adapter.
        dataAdapter = createAdapter();
        recyclerview.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        // the subclass adapter is wrapped twice before it is attached to the list
        headerAdapter =
                new HeaderFooterAdapter<>(dataAdapter);
        loadMoreAdapter =
                new WrapperAdapter<>(headerAdapter);
        // Only the outermost wrapper is set on the list, so all items reach the RecyclerView
        // through both layers.
        recyclerview.setAdapter(loadMoreAdapter);
        recyclerview.setNestedScrollingEnabled(false);
        // Runs last, once the list and its adapters are in place.
        setupSwipeLayout();
    }



    @Override
    public void onLoadMore() {

    }
}
