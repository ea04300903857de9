/*
 * One-flag bean; status reads false until setStatus(true) is called, since a boolean field starts
 * false.
 */
package com.renvovan.soeasypay.business.payanytime.domain;

/**
 * Pay status of an order: true once it is paid.
 */
public class PayStatus {
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
