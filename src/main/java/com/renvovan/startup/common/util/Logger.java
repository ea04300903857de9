/*
 * Wraps android.util.Log calls and gates the two lower levels on a flag that is read again at
 * every call.
 */
package com.renvovan.startup.common.util;

import android.util.Log;

import com.renvovan.startup.common.AppConfig;

/**
 * Log output. Debug and info lines are written only in debug builds (AppConfig.isDebug()); warnings
 * and errors always.
 */
public class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        if (AppConfig.isDebug()) {
            // String.valueOf turns a null msg into the text null, because Log itself does not
            // accept a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (AppConfig.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
