/*
 * Works on image files by path. decodeBitmap samples large files down, and rotateBitmap and the
 * EXIF reader turn them upright; compressImage chains these with a quality search before writing a
 * sibling JPEG. saveBitmap, copyToDirectory and deleteImage write, duplicate and remove files, and
 * deleteImage also drops the media library row. Bitmaps are recycled as soon as their bytes or
 * rotated copy exist, so a bitmap passed to rotateBitmap must not be used again.
 */
package com.renvovan.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvovan.startup.common.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, turning, compressing, saving, copying and deleting image files for the image screens.
 */
public class ImageUtils {

    /** Longest side, in pixels, a photo keeps when it is compressed. */
    private static final int COMPRESS_MAX_SIDE = 1600;

    private ImageUtils() {
    }

    /**
     * Writes a smaller JPEG next to the photo when the photo is larger than sizeKb: scaled to at
     * most 1600 px on its longest side, turned upright by its EXIF orientation, and saved at the
     * highest quality (90 down to 30) that fits sizeKb. Returns the new path, or path itself when
     * it is small enough already or cannot be read or written.
     */
    public static String compressImage(Context context, String path, int sizeKb) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File src = new File(path);
        // sizeKb * 1024L is computed as a long so large limits do not overflow int.
        if (!src.isFile() || src.length() <= sizeKb * 1024L) {
            return path;
        }
        Bitmap bitmap = decodeBitmap(path, COMPRESS_MAX_SIDE, COMPRESS_MAX_SIDE);
        if (bitmap == null) {
            return path;
        }
        // BitmapFactory ignores EXIF orientation and the new JPEG carries no tag, so the turn must
        // be baked into the pixels here.
        int degree = readExifDegree(path);
        if (degree != 0) {
            bitmap = rotateBitmap(bitmap, degree);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Example with sizeKb 200: 350 KB at 90 and 260 KB at 80, then 190 KB at 70 stops the
        // loop. At 30 the loop ends even if the result is still too big, and that result is
        // written.
        while (out.size() > sizeKb * 1024L && quality > 30) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are already in out, so the pixels are released before the file write.
        bitmap.recycle();

        String name = src.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: IMG_1.png becomes
        // IMG_1_compressed.jpg, and .pic becomes .pic_compressed.jpg.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The name is the same each time, so compressing the same photo again overwrites the
        // earlier result.
        File dest = new File(src.getParentFile(), name + "_compressed.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            out.writeTo(fos);
            fos.flush();
            return dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the file, halving its size until it fits maxWidth x maxHeight. Null when the file
     * cannot be decoded. For example 4000x3000 in 1080x1920 is decoded at 1/4, as 1000x750.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without pixels; a fresh Options object below then
        // decodes for real.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Only powers of two are used; e.g. 3000x2000 into 1600x1600 gives 1500x1000 at sampleSize
        // 2.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a copy turned clockwise by degree and recycles the source (unless it is the
     * result itself).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // createBitmap may return the same object for an identity turn such as 0 degrees, and that
        // one must not be recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Saves the bitmap as a JPEG at path (creating its folder). A failure is thrown as a
     * RuntimeException.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            FileUtils.makeDirs(dir.getAbsolutePath());
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false instead of throwing when encoding fails, so that case becomes
            // an IOException and then a RuntimeException, like a write failure.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot encode " + path);
            }
            out.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the file into dir under a new name ("<millis>_<name>"). Returns the copy's path, or
     * null when it cannot be copied.
     */
    public static String copyToDirectory(Context context, String srcPath, String dir) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dir)) {
            return null;
        }
        FileUtils.makeDirs(dir);
        // The millisecond prefix keeps repeated copies of the same file apart.
        File dest = new File(dir, System.currentTimeMillis() + "_" + new File(srcPath).getName());
        return FileUtils.copyFile(srcPath, dest.getAbsolutePath()) ? dest.getAbsolutePath() : null;
    }

    /**
     * Deletes the file and its entry in the media library.
     */
    public static void deleteImage(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // The row is removed first and its failures are swallowed, so the file is deleted even
            // when the media library refuses.
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtils.deleteFile(path);
    }

    /**
     * Clockwise degrees the photo's EXIF orientation asks for (0 when it has none).
     */
    private static int readExifDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations, and unknown values, give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
