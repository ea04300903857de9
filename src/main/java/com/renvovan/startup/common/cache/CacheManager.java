package com.renvovan.startup.common.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The app's data cache folder (inside the app's cache dir).
 */
public class CacheManager {

    /**
     * Throws IOException when the folder can not be created.
     */
    public CacheManager(Context context) throws IOException {
        File cacheDir = new File(context.getCacheDir(), "data");
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create cache dir " + cacheDir);
        }
    }
}
