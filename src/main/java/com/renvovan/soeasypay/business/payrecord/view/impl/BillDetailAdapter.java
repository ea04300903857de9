/*
 * Builds the list adapter for bill detail rows. The constructor registers six row delegates with
 * the base MultiItemTypeAdapter: payer, image, text, divider, pay button and pay channel. The pay
 * button and pay channel delegates are also kept in fields. That lets callers hand them a click
 * listener and a channel-id callback after the adapter exists.
 */
package com.renvovan.soeasypay.business.payrecord.view.impl;

import android.content.Context;
import android.view.View;

import com.renvovan.soeasypay.business.payanytime.view.ChannelIdView;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.soeasypay.business.payrecord.view.adapter.ItemPayButtonDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.ItemPayChannelDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.ItemPayerDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.ItemImageDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.ItemTextDelegate;
import com.renvovan.soeasypay.business.payrecord.view.adapter.ItemDividerDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class BillDetailAdapter extends MultiItemTypeAdapter<BillDetailItem> {

    /**
     * The same instances are registered in the constructor, so setters below configure the
     * delegates the adapter actually uses.
     */
    ItemPayChannelDelegate payChannelDelegate=new ItemPayChannelDelegate();
    ItemPayButtonDelegate payButtonDelegate=new ItemPayButtonDelegate();

    public BillDetailAdapter(Context context, List<BillDetailItem> dataList) {
        super(context, dataList);
        addItemViewDelegate(new ItemPayerDelegate());
        addItemViewDelegate(new ItemImageDelegate(context));
        addItemViewDelegate(new ItemTextDelegate());
        addItemViewDelegate(new ItemDividerDelegate());
        addItemViewDelegate(payButtonDelegate);
        addItemViewDelegate(payChannelDelegate);
    }

    /**
     * Sets the listener only on the button delegate, not on rows in general.
     */
    public void setPayClickListener(View.OnClickListener listener){
        if(payButtonDelegate!=null){
            payButtonDelegate.setPayClickListener(listener);
        }
    }

    /**
     * Forwards the ChannelIdView callback to the channel delegate only; no other delegate receives
     * it.
     */
    public void setChannelIdListener(ChannelIdView listener){
        if(payChannelDelegate!=null){
            payChannelDelegate.setChannelIdListener(listener);
        }
    }
}
