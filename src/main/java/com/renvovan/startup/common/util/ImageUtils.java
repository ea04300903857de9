/*
 * Checks that a file is an image by reading only its header, and writes scaled-down JPEG copies
 * for upload. compressImage decodes twice. A header pass gets the size, which picks a power-of-two
 * sample size. A full decode at that reduced size follows, and the bitmap is written out and then
 * recycled.
 */
package com.renvovan.startup.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image checks and compression for uploads.
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, of a compressed image.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 80;

    private ImageUtils() {
    }

    /**
     * True when the file decodes as an image (only its header is read).
     */
    public static boolean isImageFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile load no pixels and only fill outWidth, outHeight and
        // outMimeType.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType != null && options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Writes a JPEG copy of the image into destDir, scaled down by powers of two until its longest
     * side is at most 1280 px. Returns the copy's path, or srcPath when it cannot be decoded or
     * written. For example a 4000x3000 photo is decoded at 1/4, giving 1000x750.
     */
    public static String compressImage(Context context, String srcPath, String destDir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // A file that cannot be decoded leaves the size fields at 0 or below, and the caller then
        // gets its own path back.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return srcPath;
        }
        int sampleSize = 1;
        // Integer division, powers of two only: a 2560x1440 image stops at 2 (2560 / 2 = 1280, not
        // above the limit) and decodes as 1280x720, while a width of 2562 gives 1281 at 2 and so
        // needs 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // A fresh Options clears inJustDecodeBounds, so this decode loads pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        FileUtils.makeDirs(destDir);
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names whose only dot comes first, such as .photo, whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The timestamp keeps repeated compressions of one source from overwriting each other; the
        // extension is always .jpg, even for a PNG source.
        File dest = new File(destDir, name + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            return dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            // The bitmap is recycled on every path once compress has run, so no one may use it
            // after this method returns.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
