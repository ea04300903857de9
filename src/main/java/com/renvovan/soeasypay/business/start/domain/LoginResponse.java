/*
 * Bean for the login and phone-binding answers; the two flags read false when absent and the
 * strings stay null. LoginPresenter copies token, userNo, alias and userInfo into UserPreferences
 * before telling the view, while BindPhonePresenter reads only bindChild.
 */
package com.renvovan.soeasypay.business.start.domain;

/**
 * Answer of the login and of the phone binding. bindPhone: the user must bind a phone first;
 * bindChild: the user has no child bound yet and is sent to add one.
 */
public class LoginResponse {
    private boolean bindPhone;
    private boolean bindChild;
    /**
     * Stored by LoginPresenter.login through UserPreferences.setToken.
     */
    private String token;
    private String userNo;
    private String alias;
    private UserInfo userInfo;

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isBindChild() {
        return bindChild;
    }

    public void setBindChild(boolean bindChild) {
        this.bindChild = bindChild;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
