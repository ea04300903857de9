/*
 * Shows a list dialog of up to two actions and reports the tapped one with the stored position.
 * show builds two parallel lists in the same order: resource ids and their labels. The index the
 * dialog reports picks the matching id, and that id decides which OptionsListener method runs.
 * setOptionsListener may be called before or after show, since the click handler reads the field
 * only when an item is tapped.
 */
package com.renvovan.image.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renvovan.image.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press menu of the preview: "save" when saving is allowed, "delete" when deleting is. Each
 * choice is reported with the position given at construction.
 */
public class ImageOptionsDialog {

    public interface OptionsListener {
        void onSaveSelected(int position);

        void onDeleteSelected(int position);
    }

    private final Activity activity;
    private final int position;
    private final boolean save;
    private final boolean showDelete;
    /**
     * Null until set; a tap with no listener only closes the dialog.
     */
    private OptionsListener optionsListener;

    public ImageOptionsDialog(Activity activity, int position, boolean save, boolean showDelete) {
        this.activity = activity;
        this.position = position;
        this.save = save;
        this.showDelete = showDelete;
    }

    public void setOptionsListener(OptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    public void show() {
        // Final so the anonymous click handler can read it; it keeps the resource id of each row
        // in display order.
        final List<Integer> options = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (save) {
            options.add(R.string.image_option_save);
            labels.add(activity.getString(R.string.image_option_save));
        }
        if (showDelete) {
            options.add(R.string.delete);
            labels.add(activity.getString(R.string.delete));
        }
        // With both flags false there is nothing to offer, so no dialog appears and no callback
        // ever runs.
        if (options.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (optionsListener == null) {
                            return;
                        }
                        // Example: save false and delete true give options [delete], so which 0
                        // reaches onDeleteSelected.
                        if (options.get(which) == R.string.image_option_save) {
                            optionsListener.onSaveSelected(position);
                        } else {
                            optionsListener.onDeleteSelected(position);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
