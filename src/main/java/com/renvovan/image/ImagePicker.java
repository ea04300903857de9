/*
 * Starts the gallery picker or the full-screen preview. Each method first stores its callback or
 * listener in a static slot of the target screen. It then packs the options into a transfer object
 * and sends it as the "transfer_data" extra, so results only arrive when a screen is started
 * through these methods.
 */
package com.renvovan.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvovan.image.choose.ImageChooseActivity;
import com.renvovan.image.domain.ChooseTransferData;
import com.renvovan.image.domain.PreviewTransferData;
import com.renvovan.image.preview.ImagePreviewActivity;

import java.util.ArrayList;

/**
 * Starts the image screens. The results come back only through the callback or listener given.
 */
public class ImagePicker {

    /**
     * Opens the gallery picker. dir is the folder for camera shots and crops; selected is ticked
     * at the start. With max 1 or less one tap picks (cropping first when crop is set).
     */
    public void select(Activity activity, String dir, int max, boolean crop,
                       ArrayList<String> selected, ImageChooseCallback callback) {
        // Set before the screen starts; a later call replaces this callback, so only the latest
        // caller hears the choice.
        ImageChooseActivity.setCallback(callback);
        ChooseTransferData data = new ChooseTransferData();
        data.setMaxCount(max);
        data.setSelectedPhoto(selected);
        data.setCrop(crop);
        data.setAppSaveImageDir(dir);
        Intent intent = new Intent(activity, ImageChooseActivity.class);
        intent.putExtra("transfer_data", data);
        activity.startActivity(intent);
    }

    /**
     * Shows images full screen from position pos. thumbs must run parallel to imgs: the preview
     * removes a deleted item from both. save allows saving a copy into dir by a long
     * press; showDelete shows the delete button, and listener then hears the images left.
     */
    public void preview(Context context, String dir, int pos, ArrayList<String> imgs,
                        ArrayList<String> thumbs, boolean save, boolean showDelete,
                        ImageDeleteListener listener) {
        // Stored statically before the screen starts; a later call replaces this listener.
        ImagePreviewActivity.setDeleteListener(listener);
        PreviewTransferData data = new PreviewTransferData();
        data.setCurPosition(pos);
        data.setAppSaveImageDir(dir);
        // A copy, as a parcelled extra would be; thumbs is handed over as the list itself.
        data.setImageFilePathList(imgs == null ? null : new ArrayList<>(imgs));
        data.setImageThumbFilePathList(thumbs);
        data.setSave(save);
        data.setShowDelete(showDelete);
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("transfer_data", data);
        // Android requires a new task when an activity is started from a context that is not an
        // activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
