/*
 * A row delegate for view type 2 that shows who paid or recorded the bill. It shows a label chosen
 * by billRecordSource, the item's name, and an avatar loaded from the item's value.
 */
package com.renvovan.soeasypay.business.payrecord.view.adapter;

import android.widget.ImageView;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

public class ItemPayerDelegate implements ItemViewDelegate<BillDetailItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_bill_item_payer;
    }

    @Override
    public boolean isForViewType(BillDetailItem item, int position) {
        return 2 == item.getViewType();
    }

    @Override
    public void convert(RecyclerViewHolder holder, BillDetailItem item, int position) {

        // Source 1 gets the R.string.payer label. Any other value, for example 0 or 2, gets the
        // R.string.recorder label.
        if (1 == item.getBillRecordSource()) {
            holder.setText(R.id.tv_payer_tip, AppConfig.getContext().getString(R.string.payer));
        } else {
            holder.setText(R.id.tv_payer_tip, AppConfig.getContext().getString(R.string.recorder));
        }
        holder.setText(R.id.tv_payer_name, item.getName());

        ImageView imageView = (ImageView) holder.getView(R.id.iv_user_icon);

        // Passes R.drawable.head to the loader, while ItemImageDelegate passes 0 in that position.
        ImageLoader.loadImage(AppConfig.getContext(), imageView, item.getValue(), R.drawable.head);
    }
}
