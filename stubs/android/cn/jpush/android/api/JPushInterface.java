/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which can't be had here: the
 * real SDK talks to the JPush servers. This one keeps the push state locally (the alias the app
 * registered and whether push is stopped) and reaches no outside address. Messages reach the app
 * only as the broadcasts MyReceiver handles, sent by whoever plays the push service (e.g. a test).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean pushStopped;
    private static String alias;

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        initialized = true;
        log("init");
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
        log("resumePush");
    }

    public static synchronized void stopPush(Context context) {
        pushStopped = true;
        log("stopPush");
    }

    /** Binds the alias to this device (the sequence number only tags the request). */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        // The alias is stored at once, unlike JPush, whose setAlias is asynchronous and reports
        // its outcome later, tagged with this sequence, through
        // JPushMessageReceiver.onAliasOperatorResult.
        alias = newAlias;
        log("setAlias " + sequence + " " + newAlias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        log("deleteAlias " + sequence);
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** The alias last set and not deleted since, or null. */
    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
