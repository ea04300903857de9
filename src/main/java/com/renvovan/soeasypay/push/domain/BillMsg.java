/*
 * Plain data holder for one bill push: a bill number, two long time values and a title.
 * NotificationHelper fills it by parsing a push's JSON content with fastjson.
 */
package com.renvovan.soeasypay.push.domain;

public class BillMsg {

    private String billNo;
    private long billTime;
    private long payTime;
    private String title;


    public String getBillNo() {
        return billNo;
    }

    public long getBillTime() {
        return this.billTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getTitle() {
        return title;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillTime(long billTime) {
        this.billTime = billTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
