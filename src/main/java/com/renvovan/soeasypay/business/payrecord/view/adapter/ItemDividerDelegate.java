/*
 * A recycler-view row delegate that takes BillDetailItem entries of view type 1 and inflates the
 * divider layout for them.
 */
package com.renvovan.soeasypay.business.payrecord.view.adapter;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

public class ItemDividerDelegate implements ItemViewDelegate<BillDetailItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_bill_item_divider;
    }

    @Override
    public boolean isForViewType(BillDetailItem item, int position) {
        return 1 == item.getViewType();
    }

    /**
     * Nothing is bound, so the divider layout shows as inflated and ignores the item and position.
     */
    @Override
    public void convert(RecyclerViewHolder holder, BillDetailItem item, int position) {

    }
}
