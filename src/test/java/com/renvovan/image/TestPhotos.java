/*
 * Acts as a MediaStore for Robolectric tests. install registers this class as the provider for
 * MediaStore.AUTHORITY and clears a static list of file paths; photo writes a two-colour JPEG and
 * prepends its path; query returns the paths as a one-column _data cursor. The list is static, so
 * it is shared by every provider instance and carries over between tests unless install runs
 * first. write on its own makes a file that no query lists.
 */
package com.renvovan.image;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photo library for the image tests: JPEG files on disk, listed by a MediaStore
 * provider newest first (a "_data LIKE 'dir/%'" selection picks the rows under dir).
 */
public class TestPhotos extends ContentProvider {
    /**
     * Newest first: photo inserts at index 0, and query keeps this order.
     */
    private static final List<String> rows = new ArrayList<>();

    /** Empties the library and puts its provider in place; call once per test before photo(). */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(TestPhotos.class, MediaStore.AUTHORITY);
    }

    /** Writes a w x h JPEG, left half red and right half blue, as the newest photo of the library. */
    public static String photo(File dir, String name, int w, int h) throws Exception {
        String path = write(dir, name, w, h);
        // Prepending makes the last photo written the first row; writing a, b, c lists c, b, a.
        rows.add(0, path);
        return path;
    }

    /** Writes the JPEG without listing it in the library. */
    public static String write(File dir, String name, int w, int h) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // w / 2 is integer division; for w = 40, columns 0 to 19 are red and 20 to 39 are
                // blue.
                bitmap.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : rows) {
            // Only args[0] is read, with its last character dropped, so "dir/%" becomes the prefix
            // "dir/". With null args every row is returned. Projection, selection and order are
            // not used.
            if (args == null || path.startsWith(args[0].substring(0, args[0].length() - 1))) {
                cursor.addRow(new Object[]{path});
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The type and write methods do nothing; the tests only query.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
