/*
 * Callbacks a bill-list screen implements, on top of LoadingView, to receive loaded bills with a
 * count, show an empty state and end a pull-to-refresh.
 */
package com.renvovan.soeasypay.business.home.view;

import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.startup.common.ui.activity.LoadingView;

import java.util.List;

public interface BillListView extends LoadingView {

    void showBills(List<BillItem> billInfoList, int count);

    void showEmpty();

    void stopRefresh();
}
