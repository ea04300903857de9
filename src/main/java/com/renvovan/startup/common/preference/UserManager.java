package com.renvovan.startup.common.preference;

/**
 * The logged-in user's session: token, user number and push alias. Every instance (and every
 * subclass) reads and writes the same file.
 */
public class UserManager extends BasePreferences {

    private static final String FILE_NAME = "user_manager";

    public UserManager() {
        super(FILE_NAME);
    }

    public String getToken() {
        return get("token", "");
    }

    public void setToken(String token) {
        put("token", token);
    }

    public String getUserNo() {
        return get("user_no", "");
    }

    public void setUserNo(String userNo) {
        put("user_no", userNo);
    }

    public String getAlias() {
        return get("alias", "");
    }

    public void setAlias(String alias) {
        put("alias", alias);
    }
}
