/*
 * Resolves the app's cache folders and wraps plain java.io file work: creating folders, sizing,
 * deleting and copying files, and announcing a file to the media scanner. I/O errors become false,
 * 0 or a log line instead of being thrown to the caller.
 */
package com.renvovan.startup.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Cache folders and file helpers. Folder paths end with a separator, so a file name can be appended
 * directly.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's cache folder: on external storage when it is mounted, else the internal one.
     */
    public static String getCacheDir(Context context) {
        File dir = null;
        if (isSdCardAvailable()) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // folder is also the fallback for that case.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The "image" folder inside the cache folder, created when missing.
     */
    public static String getImageCacheDir(Context context) {
        String path = getCacheDir(context) + "image" + File.separator;
        // The path is returned whether or not the folder could be created.
        makeDirs(path);
        return path;
    }

    /**
     * Creates the folder and any missing parents. True when the folder exists afterwards.
     */
    public static boolean makeDirs(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first
        // to report true in that case; a plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The size of a file in bytes, or in kilobytes when inKilobytes is true; 0 for a missing
     * file. For example 250,000 bytes are 244 KB.
     */
    public static long getFileSize(String path, boolean inKilobytes) {
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        // Integer division truncates: 1,500 bytes give 1 KB, and anything under 1,024 bytes gives
        // 0, the same as a missing file.
        return inKilobytes ? file.length() / 1024 : file.length();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False for a missing path and for a folder; folders are never deleted here.
        return file.isFile() && file.delete();
    }

    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        // Each path is tried on its own; a failed delete neither stops the loop nor is reported.
        for (String path : paths) {
            deleteFile(path);
        }
    }

    /**
     * Copies src to dest, replacing dest. False when src cannot be read or dest written.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            // FileOutputStream truncates an existing dest, and it fails when dest's parent folder
            // does not exist.
            out = new FileOutputStream(destPath);
            // Copies in 8 KB chunks. read returns -1 only at the end of src, and each write uses
            // the count actually read.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed whatever happened, including when opening failed and one of
            // them is still null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Tells the media scanner about a new file so it shows up in the gallery.
     */
    public static void scanMediaFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        // Null is skipped, so callers can pass streams that were never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
