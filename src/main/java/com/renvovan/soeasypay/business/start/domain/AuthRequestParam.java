/*
 * One-field bean; reqUrl stays null until set, and LoginPresenter passes the whole object to the
 * view's startAlipayAuth.
 */
package com.renvovan.soeasypay.business.start.domain;

/**
 * The signed request string the Alipay sign-in (AuthTask.authV2) is started with.
 */
public class AuthRequestParam {
    private String reqUrl;

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }
}
