package com.renvovan.startup.common.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.renvovan.startup.common.R;
import com.renvovan.startup.common.domain.VersionUpdate;

/**
 * Tells of a new version and opens its download address in the browser. A required update
 * (VersionUpdate.UPDATE_TYPE_FORCE) can not be put off: the dialog has no "later" button and stays
 * open.
 */
public class UpdateDialog {
    private final Context context;

    /**
     * context: the activity the dialog shows over.
     */
    public UpdateDialog(Context context) {
        this.context = context;
    }

    public void show(final VersionUpdate versionUpdate) {
        final boolean force = versionUpdate.getUpdateType() == VersionUpdate.UPDATE_TYPE_FORCE;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update_dialog_title,
                        versionUpdate.getVersionName() == null ? "" : versionUpdate.getVersionName()))
                .setMessage(versionUpdate.getContent())
                .setCancelable(!force)
                .setPositiveButton(R.string.update_dialog_update, null);
        if (!force) {
            builder.setNegativeButton(R.string.update_dialog_later, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!force);
        dialog.show();
        // Set after show, so that a required update does not close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(versionUpdate.getUrl());
                if (!force) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void openDownload(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
