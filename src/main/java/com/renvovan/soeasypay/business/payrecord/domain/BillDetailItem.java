/*
 * Immutable row for the bill detail list: viewType chooses how a row is drawn, name and value
 * carry its text, and only the payer constructor sets billRecordSource.
 */
package com.renvovan.soeasypay.business.payrecord.domain;

/**
 * One row of the bill detail list. View types: 0 text, 1 divider, 2 payer, 3 image url,
 * 4 pay channels (JSON), 5 button.
 */
public class BillDetailItem {
    private int viewType;
    private String name;
    private String value;
    /**
     * Stays 0 for every row built with the three-argument constructor.
     */
    private int billRecordSource;

    public BillDetailItem(int viewType, String name, String value) {
        this.viewType = viewType;
        this.name = name;
        this.value = value;
    }

    /**
     * Payer row: the avatar url is kept as the value.
     */
    public BillDetailItem(int viewType, String name, String avatar, int billRecordSource) {
        this(viewType, name, avatar);
        this.billRecordSource = billRecordSource;
    }

    public int getViewType() {
        return viewType;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getBillRecordSource() {
        return billRecordSource;
    }
}
