/*
 * Reads values from the package manager and from the display metrics of a Context. Every lookup is
 * done fresh on each call, and nothing is cached. A failed package lookup is logged and replaced
 * by a default rather than thrown.
 */
package com.renvovan.startup.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * App version, channel and screen metrics.
 */
public class DeviceInfo {

    /**
     * Manifest meta-data key of the channel; TalkingData reads the same key.
     */
    private static final String CHANNEL_KEY = "TD_CHANNEL_ID";
    /**
     * Returned when the meta-data entry is missing or the package lookup fails.
     */
    private static final String DEFAULT_CHANNEL = "official";

    private DeviceInfo() {
    }

    /**
     * The channel from the manifest meta-data, or "official" when none is declared.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                // get rather than getString, because a numeric manifest value is stored as a
                // number: android:value 123 comes back as Integer 123 and becomes "123" here.
                return String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string when the package info cannot be read; getVersionCode gives 0 in the same
        // case.
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package info, which already includes both version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        // Pixels for the current configuration, so width and height swap when the device rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * dp to pixels, rounded to the nearest pixel: 20 dp at density 3 gives 60 px.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // and adding 0.5 gives 11 px.
        return (int) (dp * density + 0.5f);
    }
}
