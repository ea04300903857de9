package com.renvovan.soeasypay.business.payrecord.view;

import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.startup.common.ui.activity.LoadingView;

import java.util.List;

public interface BillRecordView extends LoadingView {
    /**
     * totalAmount is passed as a double alongside the list, not derived from it.
     */
    public void showBillRecords(List<BillRecord> billRecordList, double totalAmount);
    public void showNoRecords();
    public void hideLoading();

    public void showEmpty();
}
