/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which can't be had
 * here: the real SDK uploads usage statistics to TalkingData's servers. This one records nothing
 * and sends nothing; the calls only let the app run.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    /**
     * The page name is dropped here, whereas TalkingData pairs each onPageStart with its onPageEnd
     * to time the page.
     */
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
