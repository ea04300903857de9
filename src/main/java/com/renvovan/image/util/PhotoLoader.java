/*
 * Builds photo and folder lists from the MediaStore images table. queryPaths runs one query,
 * optionally limited by a path prefix and sorted newest first. Both public methods walk its
 * result: getPhotoFiles keeps the paths lying directly in one folder, and getPhotoFolders groups
 * them by parent directory in first-seen order.
 */
package com.renvovan.image.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvovan.image.domain.PhotoFileModel;
import com.renvovan.image.domain.PhotoFolderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos from MediaStore, newest first. Needs read access to storage; without
 * it the query throws.
 */
public class PhotoLoader {

    private PhotoLoader() {
    }

    /**
     * Photos lying directly in folder, or all photos when folder is empty.
     */
    public static List<PhotoFileModel> getPhotoFiles(Context context, String folder) {
        List<PhotoFileModel> photos = new ArrayList<>();
        for (String path : queryPaths(context, folder)) {
            // The LIKE query also returns photos in subfolders, so the exact parent check drops
            // those.
            if (TextUtils.isEmpty(folder) || isInFolder(path, folder)) {
                PhotoFileModel photo = new PhotoFileModel();
                photo.setImagePath(path);
                photos.add(photo);
            }
        }
        return photos;
    }

    /**
     * The folders holding photos (under root, or all when root is empty), the one with the newest
     * photo first. Each folder's cover is its newest photo.
     */
    public static List<PhotoFolderModel> getPhotoFolders(Context context, String root) {
        // LinkedHashMap keeps insertion order, and paths arrive newest first, so the first folder
        // met is the newest and its first path is its newest photo.
        Map<String, PhotoFolderModel> folders = new LinkedHashMap<>();
        for (String path : queryPaths(context, root)) {
            File parent = new File(path).getParentFile();
            if (parent == null) {
                continue;
            }
            String dir = parent.getAbsolutePath();
            PhotoFolderModel folder = folders.get(dir);
            if (folder == null) {
                folder = new PhotoFolderModel();
                folder.setImageFolderName(parent.getName());
                folder.setImageFolderPath(dir);
                folder.setImageFolderLogo(path);
                folders.put(dir, folder);
            }
            folder.setImageCount(folder.getImageCount() + 1);
        }
        return new ArrayList<>(folders.values());
    }

    private static boolean isInFolder(String path, String folder) {
        File parent = new File(path).getParentFile();
        // Both sides go through getAbsolutePath, so a relative folder argument compares the same
        // way as the stored paths.
        return parent != null && parent.getAbsolutePath().equals(new File(folder).getAbsolutePath());
    }

    /**
     * File paths of the images under dir (all when dir is empty), newest first.
     */
    private static List<String> queryPaths(Context context, String dir) {
        List<String> paths = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(dir)) {
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            // Example: dir /a/b gives the pattern /a/b/%, which matches files anywhere below it
            // but not in a sibling /a/bc.
            selectionArgs = new String[]{new File(dir).getAbsolutePath() + File.separator + "%"};
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query may return null, which is treated as no photos.
        if (cursor == null) {
            return paths;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Rows with an empty path are skipped, so every returned path is non-empty.
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when the column lookup throws.
            cursor.close();
        }
        return paths;
    }
}
