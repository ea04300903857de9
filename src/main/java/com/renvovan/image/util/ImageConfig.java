/*
 * Configures the shared Universal Image Loader singleton and builds the display options it uses by
 * default. The library needs init to run before any image is loaded through it.
 */
package com.renvovan.image.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvovan.image.R;

/**
 * Universal Image Loader set-up for the preview screen.
 */
public class ImageConfig {

    private ImageConfig() {
    }

    /**
     * Initialises the shared ImageLoader once; later calls do nothing.
     */
    public static void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context is used so the singleton does not keep an activity alive.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getDisplayOptions())
                    .build());
        }
    }

    /**
     * Cached in memory and on disk, turned by EXIF, the default image on failure.
     */
    public static DisplayImageOptions getDisplayOptions() {
        // RGB_565 stores two bytes per pixel instead of four, halving memory at the cost of alpha
        // and some colour depth.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
