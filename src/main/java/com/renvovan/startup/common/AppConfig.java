/*
 * Static holder of app-wide settings filled once by init: the application context and the install
 * channel. isDebug and getImageDir read the stored context. getDomainUrl, the only instance
 * method, reads the address from ApiUrls. init must run before getImageDir or getContext is used,
 * and isDebug returns false until then.
 */
package com.renvovan.startup.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renvovan.startup.common.http.ApiUrls;

import java.io.File;

/**
 * Application-wide settings: the application context, the install channel, the debug flag, the
 * server address and where images are kept. init must run once at start (App does it).
 */
public class AppConfig {

    /** Target size of a compressed photo, in KB. */
    private static final int COMPRESS_SIZE_KB = 300;

    private static final AppConfig instance = new AppConfig();

    private static Context context;
    private static String channel;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static void init(Context ctx, String appChannel) {
        // Keeps the application context, not the one passed in, so an Activity given here is not
        // held for the app's lifetime.
        context = ctx.getApplicationContext();
        channel = appChannel;
    }

    /**
     * True for a debuggable build (FLAG_DEBUGGABLE of the installed application).
     */
    public static boolean isDebug() {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Context getContext() {
        return context;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getCompressSize() {
        return COMPRESS_SIZE_KB;
    }

    /**
     * Folder for the app's pictures, ending with "/": the external files dir when there is one,
     * otherwise the internal files dir.
     */
    public static String getImageDir() {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "images");
        // Runs on every call and its result is ignored, so an existing folder is fine. Example: a
        // base of /data/x/files gives /data/x/files/images/.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Address of the app's server, without a trailing slash.
     */
    public String getDomainUrl() {
        return ApiUrls.getBaseUrl();
    }
}
