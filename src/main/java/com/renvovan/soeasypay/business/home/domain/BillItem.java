/*
 * Pairs a BillRecord with a BillInfo as one entry of the home bill list. It makes the pair
 * Parcelable by writing each part as a nested Parcelable, and writeParcelable and readParcelable
 * carry either part through as null when it is null.
 */
package com.renvovan.soeasypay.business.home.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;

public class BillItem implements Parcelable {
    /**
     * Written and read first in the parcel, so the constructor and writeToParcel must keep this
     * order.
     */
    private BillRecord billRecord;
    private BillInfo billInfo;

    public BillItem(){

    }

    public BillInfo getBillInfo() {
        return billInfo;
    }

    public BillRecord getBillRecord() {
        return billRecord;
    }

    public void setBillInfo(BillInfo billInfo) {
        this.billInfo = billInfo;
    }

    public void setBillRecord(BillRecord billRecord) {
        this.billRecord = billRecord;
    }

    protected BillItem(Parcel in) {
        // Each nested read passes the class loader of the expected type so that type's creator can
        // be found.
        billRecord = in.readParcelable(BillRecord.class.getClassLoader());
        billInfo = in.readParcelable(BillInfo.class.getClassLoader());
    }

    public static final Creator<BillItem> CREATOR = new Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel in) {
            return new BillItem(in);
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Forwards the caller's flags to both nested objects.
        dest.writeParcelable(billRecord, flags);
        dest.writeParcelable(billInfo, flags);
    }
}
