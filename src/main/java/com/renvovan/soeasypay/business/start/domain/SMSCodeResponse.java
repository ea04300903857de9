/*
 * Bean for the SMS code answer; result reads false and tryTime 0 when absent, and
 * BindPhonePresenter hands the object whole to its view.
 */
package com.renvovan.soeasypay.business.start.domain;

/**
 * Answer of the SMS code request: whether a code was sent, and the seconds until another may be
 * asked for.
 */
public class SMSCodeResponse {
    private boolean result;
    private int tryTime;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getTryTime() {
        return tryTime;
    }

    public void setTryTime(int tryTime) {
        this.tryTime = tryTime;
    }
}
