package com.renvovan.startup.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.renvovan.startup.common.glide.GlideImageDisplayer;

/**
 * Loads an image (a web address or "file://" path) into a view through Glide.
 */
public class ImageLoader {

    /**
     * placeholderRes shows while loading and when loading fails (0 for none).
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
        GlideImageDisplayer.displayWithPlaceholder(context, view, url, placeholderRes);
    }
}
