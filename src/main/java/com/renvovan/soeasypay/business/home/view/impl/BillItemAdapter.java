/*
 * Builds a multi-type list adapter over BillItem entries by registering a PaidBillBinder and an
 * UnpaidBillBinder as item view delegates in its constructor. It adds no other logic of its own.
 */
package com.renvovan.soeasypay.business.home.view.impl;

import android.content.Context;

import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.home.view.impl.adapter.PaidBillBinder;
import com.renvovan.soeasypay.business.home.view.impl.adapter.UnpaidBillBinder;
import com.renvovan.startup.common.ui.view.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class BillItemAdapter extends MultiItemTypeAdapter<BillItem> {
    public BillItemAdapter(Context context, List<BillItem> items) {
        super(context, items);
        addItemViewDelegate(new PaidBillBinder());
        addItemViewDelegate(new UnpaidBillBinder());
    }
}
