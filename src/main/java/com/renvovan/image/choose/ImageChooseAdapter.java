/*
 * Backs the photo grid with one camera cell at position 0 followed by the photos, so the item
 * count is the photo count plus one and photo i is shown at position i + 1. The selection is a
 * list of paths that the activity reads back and edits directly, and new lists arrive through
 * setPhotoData or setSelectedPaths. The camera cell checks the selection limit and camera
 * permission, then openCamera starts a capture under request code 2, which the activity handles in
 * onActivityResult.
 */
package com.renvovan.image.choose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvovan.image.R;
import com.renvovan.image.domain.PhotoFileModel;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.util.FileUtils;
import com.renvovan.startup.common.util.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageChooseAdapter extends BaseAdapter {
    private List<PhotoFileModel> photos;
    /**
     * The activity edits this list in place and also replaces it through the setters.
     */
    private ArrayList<String> selectedPaths;
    private Activity activity;
    private int maxCount = 0;
    /**
     * Used only as the number shown in the over-limit tip.
     */
    private int tipMaxCount;
    /**
     * A third of the screen width, rounded; 1080 px gives 360.
     */
    private final int itemSize;
    /**
     * Set by openCamera and read by the activity once the capture returns.
     */
    private String cameraImagePath;
    private String imageDir;

    private String[] cameraPermissions = new String[]{android.Manifest.permission.CAMERA};

    public ImageChooseAdapter(Activity activity,
                              List<PhotoFileModel> photos,
                              ArrayList<String> selectedPaths,
                              int maxCount,
                              String imageDir,
                              int tipMaxCount) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        itemSize = Math.round(dm.widthPixels / 3.0F);
        this.activity = activity;
        this.photos = photos;
        this.tipMaxCount = tipMaxCount;
        this.imageDir = imageDir;
        if (this.photos == null) {
            this.photos = new ArrayList<>();
        }
        this.selectedPaths = selectedPaths;
        if (this.selectedPaths == null) {
            this.selectedPaths = new ArrayList<>();
        }
        this.maxCount = maxCount;
    }

    public int getItemSize() {
        return itemSize;
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    public void setPhotoData(List<PhotoFileModel> photos, ArrayList<String> selectedPaths) {
        this.photos = photos;
        this.selectedPaths = selectedPaths;
        // Redraws the grid from the new photos and selection.
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Returns the models in the current photo list whose paths match a selected path, ignoring
     * case, so selected images outside the shown folder are absent.
     */
    public ArrayList<PhotoFileModel> getSelectedPhotos() {
        ArrayList<PhotoFileModel> selectedList = new ArrayList<PhotoFileModel>();
        for (PhotoFileModel photo : photos) {
            for (String selectedPath : selectedPaths) {
                if (selectedPath.equalsIgnoreCase(photo.getImagePath())) {
                    selectedList.add(photo);
                }
            }
        }
        return selectedList;
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    /**
     * Creates the parent directory and an empty file named with the current time in milliseconds,
     * then asks the camera app to write there through the output extra; on an exception nothing
     * starts and cameraImagePath may already point at the new name.
     */
    public void openCamera() {
        if (FileUtils.isSdCardAvailable()) {
            try {
                cameraImagePath = imageDir
                        + File.separator
                        + System.currentTimeMillis()
                        + "_image.jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = new File(cameraImagePath);
                if (!imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }
                intent.putExtra("output", Uri.fromFile(imageFile));
                activity.startActivityForResult(intent, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.toast_no_sd_card),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        // The extra item is the camera cell.
        return photos != null ? photos.size() + 1 : 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns null; callers read photos directly from their own lists.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(activity, R.layout.image_choose_photo, null);

            vh.imageView = (ImageView) view.findViewById(R.id.imageViewItem);
            vh.selectedLayout = (LinearLayout) view.findViewById(R.id.linearLayoutSelected);
            vh.cameraLayout = (LinearLayout) view.findViewById(R.id.linearLayoutCamera);
            FrameLayout.LayoutParams param =
                    (FrameLayout.LayoutParams) vh.imageView.getLayoutParams();
            // One pixel smaller than the column width, leaving room for the 1-pixel grid spacing.
            param.height = itemSize - 1;
            param.width = itemSize - 1;
            vh.imageView.setLayoutParams(param);
            // The same params object is given to all three layers so they overlap exactly.
            vh.selectedLayout.setLayoutParams(param);
            vh.cameraLayout.setLayoutParams(param);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The first cell is the camera entry; photos follow from position 1
        if (position == 0) {
            vh.imageView.setVisibility(View.GONE);
            vh.selectedLayout.setVisibility(View.GONE);
            vh.cameraLayout.setVisibility(View.VISIBLE);

            // Bound again on every call because recycled cells may come from any position.
            vh.cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At the limit the camera is blocked with a tip instead.
                    if (selectedPaths.size() >= maxCount) {
                        String tipStr = String.format(activity.getResources()
                                .getString(R.string.image_choose_count_tip), tipMaxCount);
                        Toaster.showToastWithIcon(tipStr, Toast.LENGTH_SHORT);
                    } else {
                        if (EasyPermissions.hasPermissions(activity, cameraPermissions)) {
                            openCamera();
                        } else {
                            // Request code 10 matches the activity's permission code, and the
                            // answer comes back through its callbacks.
                            EasyPermissions.requestPermissions(activity,
                                    "请您授予示例应用拍照权限，以防部分功能无法使用",
                                    10, cameraPermissions);
                        }
                    }
                }
            });
        } else {
            vh.imageView.setVisibility(View.VISIBLE);
            vh.cameraLayout.setVisibility(View.GONE);
            // A recycled cell may have been the camera cell, so its listener is cleared.
            vh.cameraLayout.setOnClickListener(null);

            PhotoFileModel photo = photos.get(position - 1);

            String path = photo.getImagePath();
            // The path is loaded as a file URI, with a placeholder drawable shown until it loads.
            ImageLoader.loadImage(activity, vh.imageView, "file://" + path, R.drawable.default_image);

            // The overlay follows the model flag, which the activity sets when a photo is chosen.
            if (photo.getImageSelected()) {
                vh.selectedLayout.setVisibility(View.VISIBLE);
            } else {
                vh.selectedLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches the cell's view lookups in its tag so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        private ImageView imageView;
        private LinearLayout selectedLayout;
        private LinearLayout cameraLayout;
    }
}
