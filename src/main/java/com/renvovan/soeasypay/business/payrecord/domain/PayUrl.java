/*
 * Two-string bean filled by its setters; url and billNo stay null until set, and nothing here
 * chooses between them.
 */
package com.renvovan.soeasypay.business.payrecord.domain;

/**
 * Pay page address from the server. When url is empty the pay page is built from billNo.
 */
public class PayUrl {
    private String url;
    private String billNo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
