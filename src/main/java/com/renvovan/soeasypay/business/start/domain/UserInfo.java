/*
 * Profile bean whose text form is its JSON.
 */
package com.renvovan.soeasypay.business.start.domain;

import com.alibaba.fastjson.JSON;

/**
 * The logged-in user's profile. toString gives JSON, which UserPreferences stores and parses
 * back.
 */
public class UserInfo {
    private String username;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Serializes with fastjson, which reads the getters, so a field without a getter is left out
     * of the stored JSON; the same text appears when the object is logged.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
