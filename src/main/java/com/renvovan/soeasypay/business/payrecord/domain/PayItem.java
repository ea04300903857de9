/*
 * One line of a bill, a name and a price. It is Parcelable so that BillRecord can write its item
 * list with writeTypedList and rebuild it with createTypedArrayList. The Parcel constructor reads
 * item_name and then item_price, the same order writeToParcel writes them.
 */
package com.renvovan.soeasypay.business.payrecord.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class PayItem implements Parcelable{
    private String item_name;
    private double item_price;

    public PayItem() {
    }

    protected PayItem(Parcel in) {
        item_name = in.readString();
        item_price = in.readDouble();
    }

    /**
     * BillRecord's Parcel constructor uses this to rebuild each item, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator<PayItem> CREATOR = new Creator<PayItem>() {
        @Override
        public PayItem createFromParcel(Parcel in) {
            return new PayItem(in);
        }

        @Override
        public PayItem[] newArray(int size) {
            return new PayItem[size];
        }
    };

    public String getItem_name() {
        return item_name;
    }

    public double getItem_price() {
        return item_price;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_price(double item_price) {
        this.item_price = item_price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the string before the double; keep this order in step with the Parcel
        // constructor.
        parcel.writeString(item_name);
        parcel.writeDouble(item_price);
    }
}
