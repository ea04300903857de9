/*
 * A row delegate for view type 0, the plain name/value row. Together with the other delegates in
 * this package it covers view types 0 through 5, and each delegate claims exactly one type.
 */
package com.renvovan.soeasypay.business.payrecord.view.adapter;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

public class ItemTextDelegate implements ItemViewDelegate<BillDetailItem> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_bill_item;
    }

    @Override
    public boolean isForViewType(BillDetailItem item, int position) {
        return item.getViewType() == 0;
    }

    @Override
    public void convert(RecyclerViewHolder holder, BillDetailItem item, int position) {
        // Name and value go straight to tv_name and tv_value with no formatting.
        holder.setText(R.id.tv_name,item.getName());
        holder.setText(R.id.tv_value, item.getValue());
    }
}
