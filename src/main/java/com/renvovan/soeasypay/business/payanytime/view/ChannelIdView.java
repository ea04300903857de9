package com.renvovan.soeasypay.business.payanytime.view;

/**
 * @desc 充充充的支付渠道
 */
public interface ChannelIdView {
  /** @param channelId 支付通道 */
  void setChannelId(String channelId);
}
