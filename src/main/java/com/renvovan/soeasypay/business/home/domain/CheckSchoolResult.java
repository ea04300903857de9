/*
 * Carries a single alert message from a school check, with a no-arg constructor, a getter and a
 * setter.
 */
package com.renvovan.soeasypay.business.home.domain;

public class CheckSchoolResult {
    private String alertMsg;

    public CheckSchoolResult(){

    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }
}
