/*
 * Binds a bill row for an unpaid entry, one that carries BillInfo. It shows the title, student
 * name, school and total fee, and opens the same bill detail route on tap.
 */
package com.renvovan.soeasypay.business.home.view.impl.adapter;

import android.os.Bundle;
import android.view.View;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

public class UnpaidBillBinder implements ItemViewDelegate<BillItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_bill_unpay;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final BillItem item, int position) {
        holder.setText(R.id.tv_bill_name, item.getBillInfo().getTitle());
        holder.setText(R.id.tv_name, "姓名：" + item.getBillInfo().getStudentName());
        holder.setText(R.id.tv_school_name, "学校：" + item.getBillInfo().getSchoolName());
        // The total fee is shown with two decimals, so 100 becomes ￥100.00元.
        holder.setText(R.id.tv_amount, "￥" + String.format("%.2f", item.getBillInfo().getTotalFee()) + "元");
        holder.setOnClickListener(R.id.rootview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("transfer_data", item);
                EventSender.postEvent("soeasypay://bill_detail", bundle);
            }
        });
    }

    /**
     * Picked for any item whose BillInfo is non-null; convert relies on that, since it calls
     * getBillInfo without checks.
     */
    @Override
    public boolean isForViewType(BillItem item, int position) {
        return item.getBillInfo() != null;
    }
}
