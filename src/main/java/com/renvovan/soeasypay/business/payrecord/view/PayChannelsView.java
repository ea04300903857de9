/*
 * A view callback that receives the PayChannels object to show, and extends LoadingView.
 */
package com.renvovan.soeasypay.business.payrecord.view;

import com.renvovan.soeasypay.business.payanytime.domain.PayChannels;
import com.renvovan.startup.common.ui.activity.LoadingView;

public interface PayChannelsView extends LoadingView{
    public void showPayChannels(PayChannels payChannels);
}
