/*
 * A row delegate for view type 4 whose value holds a JSON array of PayChannel objects. convert
 * parses the array with fastjson and gives the list to the row's PayChannelView. When the user
 * picks a channel, its id is passed on to the ChannelIdView set through setChannelIdListener.
 */
package com.renvovan.soeasypay.business.payrecord.view.adapter;

import com.alibaba.fastjson.JSON;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payanytime.domain.PayChannel;
import com.renvovan.soeasypay.business.payanytime.view.ChannelIdView;
import com.renvovan.soeasypay.business.payanytime.view.impl.PayChannelView;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.startup.common.ui.view.recyclerview.base.ItemViewDelegate;
import com.renvovan.startup.common.ui.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

public class ItemPayChannelDelegate implements ItemViewDelegate<BillDetailItem> {

    private ChannelIdView channelIdView;

    public void setChannelIdListener(ChannelIdView channelIdView){
        this.channelIdView = channelIdView;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_item_bill_item_pay_channel;
    }

    @Override
    public boolean isForViewType(BillDetailItem item, int position) {
        return 4 == item.getViewType();
    }

    @Override
    public void convert(RecyclerViewHolder holder, BillDetailItem item, int position) {
        // The value is parsed again on every bind, including when a recycled row is rebound.
        List<PayChannel> payChannels = JSON.parseArray(item.getValue(),PayChannel.class);
        PayChannelView payChannelView = (PayChannelView) holder.getView(R.id.viewPayChannel);
        payChannelView.setChannels(payChannels, new ChannelIdView() {
            @Override
            public void setChannelId(String channelId) {
                if(channelIdView!=null){
                    channelIdView.setChannelId(channelId);
                }
            }
        });
    }
}
