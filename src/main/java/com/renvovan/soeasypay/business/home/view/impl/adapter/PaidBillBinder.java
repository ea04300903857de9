/*
 * Binds one bill-list row for an entry that carries a BillRecord. It fills in the payer name,
 * amount, payment type icon, time and avatar, and opens the bill detail route on tap.
 * isForViewType picks it for any BillItem whose record is non-null.
 */
package com.renvovan.soeasypay.business.home.view.impl.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.chargeup.presenter.ChargeupPresenter;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;
import com.renvovan.startup.common.util.DateUtils;

public class PaidBillBinder implements ItemViewDelegate<BillItem> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_bill;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final BillItem item, int position) {
        BillRecord billRecord = item.getBillRecord();
        // Falls back to the school name when the user name is null or empty.
        holder.setText(R.id.tv_user_name, TextUtils.isEmpty(billRecord.getUserName()) ?
                billRecord.getSchoolName() : billRecord.getUserName());
        // Two decimal places with currency sign and unit, so 12.5 becomes ￥12.50元; String.format
        // here uses the default locale.
        holder.setText(R.id.tv_amount, "￥" + String.format("%.2f", billRecord.getAmount()) + "元");
        //收款方式
        new ChargeupPresenter().bindTypeView(billRecord.getType(), null, (ImageView) holder.getView(R.id.iv_type));

        // The bill date is parsed with DateUtils.toDate and then reformatted for display.
        holder.setText(R.id.tv_time, DateUtils.formatTime(AppConfig.getContext(), DateUtils.toDate(billRecord.getBillDate())));

        ImageView userIcon = (ImageView) holder.getView(R.id.iv_user_icon);
        ImageLoader.loadImage(AppConfig.getContext(), userIcon, billRecord.getAvatar(), R.drawable.head);

        // The whole BillItem goes as a Parcelable under transfer_data to the bill_detail route.
        holder.setOnClickListener(R.id.rootview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("transfer_data", item);
                EventSender.postEvent("soeasypay://bill_detail", bundle);
            }
        });
    }

    @Override
    public boolean isForViewType(BillItem item, int position) {
        return item.getBillRecord() != null;
    }

}
