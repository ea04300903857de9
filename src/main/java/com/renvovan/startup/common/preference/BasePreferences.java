package com.renvovan.startup.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvovan.startup.common.AppConfig;

/**
 * Typed access to one SharedPreferences file: by default a file per subclass (named after the
 * class).
 */
public class BasePreferences {

    protected SharedPreferences preferences;

    public BasePreferences() {
        preferences = open(getClass().getName());
    }

    protected BasePreferences(String fileName) {
        preferences = open(fileName);
    }

    private static SharedPreferences open(String fileName) {
        return AppConfig.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long get(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
