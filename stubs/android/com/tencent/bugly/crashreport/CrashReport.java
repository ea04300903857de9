/*
 * Stand-in for the Bugly crash report SDK (com.tencent.bugly.crashreport.CrashReport), which
 * can't be had here: the real SDK uploads crashes to Tencent's servers. This one installs no
 * handler and sends nothing, so crashes go to the platform's default handler.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Ignores context, appId and isDebug, whereas Bugly's own initCrashReport starts crash reporting
 * for that appId.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
