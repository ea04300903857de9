/*
 * A row delegate for view type 5 that shows a pay button labelled with the item's value. Each bind
 * attaches the listener last given to setPayClickListener, so setting it before rows are bound
 * matters. A row bound while the listener is null has no click handler.
 */
package com.renvovan.soeasypay.business.payrecord.view.adapter;

import android.view.View;
import android.widget.Button;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

public class ItemPayButtonDelegate implements ItemViewDelegate<BillDetailItem> {

    /**
     * Read at bind time and shared by every pay-button row, so replacing it affects only rows
     * bound afterwards.
     */
    View.OnClickListener payClickListener;

    public void setPayClickListener(View.OnClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_bill_item_pay_btn;
    }

    @Override
    public boolean isForViewType(BillDetailItem item, int position) {
        return 5 == item.getViewType();
    }

    @Override
    public void convert(RecyclerViewHolder holder, BillDetailItem item, int position) {
        Button button = (Button) holder.getView(R.id.btn_pay);
        button.setText(item.getValue());
        button.setOnClickListener(payClickListener);
    }
}
