/*
 * Groups the available payment channels with an integer minimum amount; it arrives as a school
 * configuration's channelInfo and is handed whole to the configuration view.
 */
package com.renvovan.soeasypay.business.payanytime.domain;

import java.util.List;

/**
 * Description: 所有交易渠道
 */

public class PayChannels {
    private int minAmount;
    private List<PayChannel> channels;

    public List<PayChannel> getChannels() {
        return channels;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setChannels(List<PayChannel> channels) {
        this.channels = channels;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }
}
