/*
 * Keeps the login flag, user info and last notification time on top of UserManager's key-value
 * store, behind a lazily created singleton. User info is written as the object's toString() and
 * read back by JSON parsing, so the two round-trip only if UserInfo.toString() produces JSON.
 */
package com.renvovan.soeasypay.preference;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvovan.soeasypay.business.start.domain.UserInfo;
import com.renvovan.startup.common.preference.UserManager;

/**
 * 用户相关的本地存储
 */
public class UserPreferences extends UserManager {

    protected static UserPreferences instance;

    /**
     * 单例模式
     */
    public static UserPreferences getInstance() {
        if (null == instance) {
            synchronized (UserPreferences.class) {
                if (null == instance) {
                    instance = new UserPreferences();
                }
            }
        }
        return instance;
    }

    public void setNotificationTime(long time) {
        put("notification_time", time);
    }

    public void setUserInfo(UserInfo info) {
        if (info != null) {
            put("user_info", info.toString());
        } else {
            // Null info is stored as an empty string, which getUserInfo() reads back as null.
            put("user_info", "");
        }
    }

    public void setLogin(boolean value) {
        put("login", value);
    }

    public void clear() {
        // Wipes every key in the preferences, including the login flag and user info, and apply()
        // commits the change in the background.
        preferences.edit().clear().apply();
    }

    public boolean isLogin() {
        // Defaults to false, so a fresh or cleared store reads as logged out.
        return get("login", false);
    }

    public UserInfo getUserInfo() {
        String user = get("user_info", "");
        return !TextUtils.isEmpty(user) ? JSON.parseObject(user, UserInfo.class) : null;
    }

    public long getNotificationTime() {
        // Returns 0 when no time has been stored, including after clear().
        return get("notification_time", 0L);
    }

}
