/*
 * Carries one payment channel's name and id, and can pass between Android components as a
 * Parcelable by writing and reading its two strings in a fixed order.
 */
package com.renvovan.soeasypay.business.payanytime.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 交易渠道
 */
public class PayChannel implements Parcelable {

    private String channelName;
    private String channelId;

    public PayChannel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, name then id; swapping the
     * order on either side would put the id into the name and the name into the id.
     */
    protected PayChannel(Parcel in) {
        channelName = in.readString();
        channelId = in.readString();
    }

    public static final Creator<PayChannel> CREATOR = new Creator<PayChannel>() {
        @Override
        public PayChannel createFromParcel(Parcel in) {
            return new PayChannel(in);
        }

        @Override
        public PayChannel[] newArray(int size) {
            return new PayChannel[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelName);
        dest.writeString(channelId);
    }
}
