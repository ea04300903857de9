/*
 * Decodes a drawable resource into a Bitmap at full size through BitmapFactory; no instances are
 * made.
 */
package com.renvovan.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
