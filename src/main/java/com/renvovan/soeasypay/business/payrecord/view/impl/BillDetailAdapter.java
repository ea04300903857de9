package com.renvovan.soeasypay.business.payrecord.view.impl;

import android.content.Context;
import android.view.View;

import com.renvovan.soeasypay.business.payanytime.view.ChannelIdView;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.soeasypay.business.payrecord.view.adapter.BillButtonDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.BillChannelDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.BillHeaderDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.BillImageDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.BillInfoDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.BillRemarkDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * Bill detail list with one delegate registered per row kind. Only the button and channel
 * delegates are kept, so listeners can reach them later.
 */
public class BillDetailAdapter extends MultiItemTypeAdapter<BillDetailItem> {

    /**
     * These are held as fields so listeners can be attached after construction.
     */
    BillChannelDelegate anytimeDelegate=new BillChannelDelegate();
    BillButtonDelegate clickDelegate=new BillButtonDelegate();

    public BillDetailAdapter(Context context, List<BillDetailItem> dataList) {
        super(context, dataList);
        addItemViewDelegate(new BillHeaderDelegate());
        addItemViewDelegate(new BillImageDelegate(context));
        addItemViewDelegate(new BillInfoDelegate());
        addItemViewDelegate(new BillRemarkDelegate());
        addItemViewDelegate(clickDelegate);
        addItemViewDelegate(anytimeDelegate);
    }

    /**
     * Despite its name, this sets the listener only on the button delegate, not on rows in
     * general.
     */
    public void setItemClickListener(View.OnClickListener listener){
        if(clickDelegate!=null){
            clickDelegate.setOnButtonClickListener(listener);
        }
    }

    /**
     * The ChannelIdView is forwarded only to the channel delegate.
     */
    public void setAnytimeListener(ChannelIdView listener){
        if(anytimeDelegate!=null){
            anytimeDelegate.setChannelListener(listener);
        }
    }
}
