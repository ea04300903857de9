/*
 * Shows a grid of device photos to pick from, with a folder list that filters the grid and a
 * camera cell that takes a new picture, and hands the chosen paths back to the caller. onCreate
 * reads the passed ChooseTransferData, builds the views and both adapters, then loads photos and
 * folders on a worker thread whose outcome reaches the main thread through the handler. The
 * selection lives in the ImageChooseAdapter's path list, and selectedPhotos is repeatedly
 * reassigned to that same list. With a max count of one, tapping a photo finishes at once, or
 * first goes through ImageCropActivity when cropping is on. The result is delivered both as the
 * activity result and, when one was set, through the static ImageChooseCallback.
 */
package com.renvovan.image.choose;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renvovan.image.ImageChooseCallback;
import com.renvovan.image.R;
import com.renvovan.image.crop.ImageCropActivity;
import com.renvovan.image.domain.ChooseTransferData;
import com.renvovan.image.domain.CropTransferData;
import com.renvovan.image.domain.PhotoFileModel;
import com.renvovan.image.domain.PhotoFolderModel;
import com.renvovan.image.util.ImageUtils;
import com.renvovan.image.util.PhotoLoader;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.util.AnimationUtils;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageChooseActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Photos currently in the grid; replaced when a folder is picked or the background load ends,
     * and camera or cropped images are inserted at index 0.
     */
    private List<PhotoFileModel> photoList;
    /**
     * Stays null until the background load fills it; the handler then prepends an all-pictures
     * entry.
     */
    private List<PhotoFolderModel> folderList;
    private ChooseTransferData transferData;
    private GridView photoGridView;
    private ListView folderListView;
    private Button folderChooseButton;
    private Button doneButton;
    private Button cancelButton;
    private ImageChooseAdapter photoAdapter;
    private PhotoFolderAdapter folderAdapter;
    private LinearLayout progressLayout;
    /**
     * Chosen image paths; after updateDoneButton runs, this is the same list object the photo
     * adapter holds, so changes through either reference are seen by both.
     */
    private ArrayList<String> selectedPhotos;
    /**
     * Static, so the value is shared by every instance of this activity; a successful load sets it
     * to 0, the all-pictures entry.
     */
    private static int selectedFolderIndex = -1;
    /**
     * Replaced by the transfer data; a value of 1 or less switches to single-pick mode.
     */
    private int maxCount = 8;
    private boolean cropEnabled = false;
    /**
     * Static; set from the transfer data and used both for crop output files and as the adapter's
     * camera directory.
     */
    private static String saveDir = "";
    /**
     * Static so it can be set before the activity starts; onDestroy sets it back to null.
     */
    private static ImageChooseCallback callback;
    /**
     * Matches the request code the adapter passes to EasyPermissions.requestPermissions for the
     * camera.
     */
    private final int permissionRequestCode = 10;


    /**
     * Message codes posted by the worker thread in loadPhotos.
     */
    private final int msgLoadSuccess = 1;
    private final int msgLoadFailed = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress view is hidden for every message, success or failure.
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }

            switch (msg.what) {
                case msgLoadSuccess:
                    if (folderList == null) {
                        folderList = new ArrayList<>();
                    }
                    // A synthetic folder with an empty path; choosing it later passes that empty
                    // path to PhotoLoader, the same argument used to load every photo.
                    PhotoFolderModel allPhoto = new PhotoFolderModel();
                    allPhoto.setImageFolderName(getString(R.string.activity_image_choose_all_picture));
                    allPhoto.setImageFolderPath("");
                    // Its cover is the first loaded photo; with no photos the cover stays unset.
                    if (photoList.size() > 0) {
                        allPhoto.setImageFolderLogo(photoList.get(0).getImagePath());
                    }
                    // Summed before the entry is inserted, so it does not count itself; folders
                    // holding 3 and 5 images give 8.
                    int count = 0;
                    for (PhotoFolderModel folder : folderList) {
                        count += folder.getImageCount();
                    }
                    allPhoto.setImageCount(count);
                    folderList.add(0, allPhoto);

                    // Marks the all-pictures entry as current, which matches the grid that now
                    // shows every photo.
                    selectedFolderIndex = 0;
                    if (folderAdapter != null) {
                        folderAdapter.setSelectedIndex(selectedFolderIndex);
                    }
                    // Marks each loaded photo whose path matches a preselected path, ignoring
                    // case; the cost is selected count times photo count comparisons.
                    for (String selectedPath : selectedPhotos) {
                        for (PhotoFileModel photo : photoList) {
                            if (photo.getImagePath().equalsIgnoreCase(selectedPath)) {
                                photo.setImageSelected(true);
                            }
                        }
                    }
                    if (photoAdapter != null) {
                        folderAdapter.setFolders(folderList);
                        photoAdapter.setPhotoData(photoList, selectedPhotos);
                    }

                    // Refreshes the done label so preselected images show in the count.
                    updateDoneButton();
                    break;
                case msgLoadFailed:
                    // On failure the grid keeps whatever readIntentData loaded.
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.toast_get_picture_failed),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must be called before the activity starts; the reference is dropped in onDestroy.
     */
    public static void setCallback(ImageChooseCallback callback) {
        ImageChooseActivity.callback = callback;
    }

    /**
     * Single-pick finish. With cropping on, the image goes to ImageCropActivity under request code
     * 4 and onActivityResult finishes the flow; the current time in milliseconds keeps each output
     * file name distinct.
     */
    private void finishWithSingleImage(String imagePath) {
        if (cropEnabled) {
            String destPath = saveDir + File.separator + "avatar_image" + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(ImageChooseActivity.this, ImageCropActivity.class);
            CropTransferData data = new CropTransferData();
            data.setSrcImagePath(imagePath);
            data.setDestImagePath(destPath);
            data.setCamera(false);
            data.setQuality(100);
            intent.putExtra("transfer_data", data);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 4);
        } else {
            // A fresh one-element list so the result holds exactly the tapped image.
            selectedPhotos = new ArrayList<>();
            selectedPhotos.add(imagePath);
            Intent intent = new Intent();
            intent.putExtra("selected_image_set", selectedPhotos);
            intent.putExtra("is_add_completed", true);
            setResult(RESULT_OK, intent);
            // finish only schedules closing, so the callback below still runs; its photo models
            // come from the adapter's current selection.
            finish();
            if (callback != null) {
                ArrayList<PhotoFileModel> list = photoAdapter.getSelectedPhotos();
                callback.onImagesChosen(selectedPhotos, list);
            }
        }
    }

    /**
     * Builds the result from the adapter's selection: true returns RESULT_OK, false returns
     * RESULT_CANCELED with the selection still attached. The callback fires only on confirm.
     */
    private void finishWithResult(boolean isYes) {
        selectedPhotos = photoAdapter.getSelectedPaths();
        ArrayList<PhotoFileModel> list = photoAdapter.getSelectedPhotos();

        if (CollectionUtils.isEmpty(selectedPhotos)) {
            selectedPhotos = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("selected_image_set", selectedPhotos);
        intent.putExtra("selected_imagedataall_set", list);
        intent.putExtra("is_add_completed", isYes);
        setResult(isYes ? RESULT_OK : RESULT_CANCELED, intent);
        finish();

        // A cancelled pick does not reach the callback.
        if (callback != null && isYes && list != null) {
            callback.onImagesChosen(selectedPhotos, list);
        }
    }

    /**
     * Reads limits and preselection from the transfer data and loads all photos synchronously so
     * the grid has content before the background load ends; a load exception is printed and leaves
     * an empty list.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            transferData = intent.getParcelableExtra("transfer_data");
            maxCount = transferData.getMaxCount();
            selectedPhotos = transferData.getSelectedPhoto();
            cropEnabled = transferData.isCrop();
            saveDir = transferData.getAppSaveImageDir();

            try {
                photoList = PhotoLoader.getPhotoFiles(getApplicationContext(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Defaults keep the adapters and the matching loops from dereferencing null.
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<String>();
            }
            if (photoList == null) {
                photoList = new ArrayList<>();
            }
        }
    }

    /**
     * Runs a 500 ms translate animation and sets the list to GONE only in onAnimationEnd, so the
     * list stays visible while it slides.
     */
    private void hideFolderList() {
        Animation anim = AnimationUtils.getTranslateAnimation(0.0F, 0.0F, 0.0F, 1.0F, 500, false);
        folderListView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderListView.setVisibility(View.GONE);

                // Puts the grid back on top so it receives touches again.
                photoGridView.bringToFront();
            }
        });
    }

    /**
     * Must run after readIntentData, because the adapters take photoList, selectedPhotos, maxCount
     * and saveDir from it.
     */
    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progressDialog);

        View cancel = findViewById(R.id.buttonLeft);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(false);
            }
        });

        photoGridView = (GridView) findViewById(R.id.gridViewPhotoFile);
        // maxCount is passed both as the limit and as the number shown in the over-limit tip.
        photoAdapter = new ImageChooseAdapter(this,
                photoList,
                selectedPhotos,
                maxCount,
                saveDir,
                maxCount);
        photoGridView.setVerticalSpacing(1);
        photoGridView.setHorizontalSpacing(1);
        // Column width equals the adapter's cell size, a third of the screen width.
        photoGridView.setColumnWidth(photoAdapter.getItemSize());
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
                // The first grid cell is the camera entry, so photos start at position 1
                PhotoFileModel photo = photoList.get(postion - 1);
                // Single-pick mode: any photo tap ends the choice.
                if (maxCount <= 1) {
                    finishWithSingleImage(photo.getImagePath());
                } else {
                    // This is the adapter's own list, so adding or removing here changes the
                    // adapter's selection directly.
                    ArrayList<String> photos = photoAdapter.getSelectedPaths();
                    // At the limit only deselection is allowed; with maxCount 8 and 8 chosen,
                    // tapping an unselected photo just shows the tip.
                    if (photos.size() >= maxCount) {
                        if (photo.getImageSelected()) {
                            View linearLayout = v.findViewById(R.id.linearLayoutSelected);
                            linearLayout.setVisibility(View.GONE);

                            // The photo was selected, so this clears its flag.
                            photo.setImageSelected(photo.getImageSelected() ? false : true);

                            photos.remove(photo.getImagePath());
                        } else {
                            Toast.makeText(getApplicationContext(), String.format(getResources().
                                    getString(R.string.image_choose_count_tip), maxCount), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The overlay view is updated by hand so the cell changes without a full
                        // grid refresh.
                        if (!photo.getImageSelected()) {
                            View linearLayout = v.findViewById(R.id.linearLayoutSelected);
                            linearLayout.setVisibility(View.VISIBLE);

                            // The contains check keeps a path from being added twice.
                            if (!photos.contains(photo.getImagePath())) {
                                photos.add(photo.getImagePath());
                            }
                        } else if (photo.getImageSelected()) {
                            View linearLayout = v.findViewById(R.id.linearLayoutSelected);
                            linearLayout.setVisibility(View.GONE);
                            photos.remove(photo.getImagePath());
                        }

                        // The flag is flipped after the list changes, in either branch.
                        photo.setImageSelected(photo.getImageSelected() ? false : true);
                    }
                    updateDoneButton();
                }
            }
        });

        folderListView = (ListView) findViewById(R.id.listViewPhotoFolder);
        // folderList may still be null here; the folders arrive later through setFolders in the
        // handler.
        folderAdapter = new PhotoFolderAdapter(this, folderList, selectedFolderIndex);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // Unlike hideFolderList, this hides the list at once instead of waiting for the
                // animation to end.
                if (folderListView.getVisibility() == View.VISIBLE) {
                    AnimationUtils.startTranslateAnimation(folderListView, 0.0F, 0.0F, 0.0F, 1.0F, 500, false);
                    folderListView.setVisibility(View.GONE);

                    photoGridView.bringToFront();
                }

                // Tapping the folder already in use only closes the list.
                if (selectedFolderIndex != postion) {
                    selectedFolderIndex = postion;
                    folderAdapter.setSelectedIndex(selectedFolderIndex);

                    // Loads that folder's photos synchronously on the UI thread; on an exception
                    // photoList keeps its previous contents.
                    String fileDir = folderList.get(selectedFolderIndex).getImageFolderPath();
                    try {
                        photoList = PhotoLoader.getPhotoFiles(getApplicationContext(), fileDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-marks previously chosen photos, since the new models start unselected.
                    for (String selectedPath : selectedPhotos) {
                        for (PhotoFileModel photo : photoList) {
                            if (photo.getImagePath().equalsIgnoreCase(selectedPath)) {
                                photo.setImageSelected(true);
                            }
                        }
                    }
                    photoAdapter.setPhotoData(photoList, selectedPhotos);
                    folderAdapter.notifyDataSetChanged();
                    // The button label shows the name of the folder in use.
                    folderChooseButton.setText(folderList.get(selectedFolderIndex).getImageFolderName());
                    updateDoneButton();
                }
            }
        });

        folderChooseButton = (Button) findViewById(R.id.buttonFolderChoose);
        folderChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the folder list: a 500 ms slide, then shown and raised above the grid,
                // or hidden by hideFolderList.
                if (folderListView.getVisibility() != View.VISIBLE) {
                    AnimationUtils.startTranslateAnimation(folderListView, 0.0F, 0.0F, 1.0F, 0.0F, 500, false);
                    folderListView.setVisibility(View.VISIBLE);

                    folderListView.bringToFront();
                } else {
                    hideFolderList();
                }
            }
        });

        // This button and the top-left view both cancel with the current selection attached.
        cancelButton = (Button) findViewById(R.id.buttonImageCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });

        doneButton = (Button) findViewById(R.id.buttonImageChooseCount);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the latest selection before building the result.
                ImageChooseActivity.this.selectedPhotos = photoAdapter.getSelectedPaths();
                if (ImageChooseActivity.this.selectedPhotos == null) {
                    ImageChooseActivity.this.selectedPhotos = new ArrayList<>();
                }

                finishWithResult(true);
            }
        });
        updateDoneButton();
        // In single-pick mode the done button is INVISIBLE, keeping its space, and cancel is
        // removed from the layout.
        if (maxCount <= 1) {
            doneButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs both queries, with an empty path for all photos, on a new thread; an exception from
     * either posts the failure message, otherwise success is posted to the handler.
     */
    private void loadPhotos() {
        progressLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    photoList = PhotoLoader.getPhotoFiles(ImageChooseActivity.this.getApplicationContext(), "");
                    folderList = PhotoLoader.getPhotoFolders(ImageChooseActivity.this.getApplicationContext(), "");
                    ImageChooseActivity.this.handler.obtainMessage(msgLoadSuccess).sendToTarget();
                } catch (Exception e) {
                    ImageChooseActivity.this.handler.sendEmptyMessage(msgLoadFailed);
                }
            }
        }).start();
    }

    /**
     * Syncs selectedPhotos with the adapter, then labels the button; 3 chosen of 8 gives the done
     * text, a tab, then (3/8).
     */
    private void updateDoneButton() {
        selectedPhotos = photoAdapter.getSelectedPaths();
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
        int count = selectedPhotos.size();
        if (count > 0) {
            String countText = String.format(Locale.getDefault(),
                    getResources().getString(R.string.done) + "\t(%d/%d)",
                    count, maxCount);
            doneButton.setText(countText);
        } else {
            doneButton.setText(getString(R.string.done));
        }
    }

    /**
     * Only a camera grant under this activity's request code opens the camera.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case permissionRequestCode:
                if (perms.contains(android.Manifest.permission.CAMERA) && photoAdapter != null) {
                    photoAdapter.openCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * If the camera permission was permanently denied, a dialog leading to app settings is shown;
     * otherwise nothing happens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case permissionRequestCode:
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this)
                            .setTitle("警告")
                            .setRationale("请您授予示例应用拍照权限，以防部分功能无法使用")
                            .build().show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles only RESULT_OK; request code 2 is the camera capture started by the adapter and 4 is
     * ImageCropActivity. The incoming data is set as this activity's result first.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        PhotoFileModel photo;
        String filePath;
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            switch (requestCode) {
                case 2:
                    filePath = photoAdapter.getCameraImagePath();
                    // Compresses the captured file; when a different path comes back, the
                    // uncompressed original is deleted.
                    String returnPath = ImageUtils.compressImage(getApplicationContext(),
                            filePath, AppConfig.getCompressSize());
                    if (!returnPath.equalsIgnoreCase(filePath)) {
                        FileUtils.deleteFile(filePath);
                    } else {
                        returnPath = filePath;
                    }
                    // Crop output goes to the image cache directory, with the current time in
                    // milliseconds in the file name.
                    String path = FileUtils.getImageCacheDir(getApplicationContext()) + System.currentTimeMillis() + "_zl.jpg";
                    if (cropEnabled) {
                        Intent intent = new Intent(ImageChooseActivity.this, ImageCropActivity.class);
                        CropTransferData transferData = new CropTransferData();
                        transferData.setSrcImagePath(returnPath);
                        transferData.setDestImagePath(path);
                        transferData.setCamera(true);
                        transferData.setQuality(100);
                        intent.putExtra("transfer_data", transferData);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 4);
                    } else {
                        selectedPhotos = photoAdapter.getSelectedPaths();
                        if (CollectionUtils.isEmpty(selectedPhotos)) {
                            selectedPhotos = new ArrayList<>();
                        }
                        photo = new PhotoFileModel();
                        photo.setImagePath(returnPath);
                        photo.setImageSelected(true);

                        // Adds the new image to the selection and gives the adapter that list.
                        selectedPhotos.add(photo.getImagePath());
                        photoAdapter.setSelectedPaths(selectedPhotos);

                        // With several images allowed, the new image is inserted at index 0 of the
                        // grid; with exactly one, the flow finishes immediately.
                        if (maxCount != 1) {
                            photoList.add(0, photo);
                            photoAdapter.setPhotoData(photoList, selectedPhotos);
                            updateDoneButton();
                        } else {
                            finishWithResult(true);
                        }
                    }
                    break;
                case 4:
                    // ImageCropActivity returns the cropped file's path in this extra.
                    filePath = data.getStringExtra("output_file_path");
                    selectedPhotos = photoAdapter.getSelectedPaths();
                    if (CollectionUtils.isEmpty(selectedPhotos)) {
                        selectedPhotos = new ArrayList<>();
                    }
                    photo = new PhotoFileModel();
                    photo.setImagePath(filePath);
                    photo.setImageSelected(true);
                    selectedPhotos.add(photo.getImagePath());
                    photoAdapter.setSelectedPaths(selectedPhotos);

                    // Same handling as a camera image: insert and recount, or finish when only one
                    // image is allowed.
                    if (maxCount != 1) {
                        photoList.add(0, photo);
                        photoAdapter.setPhotoData(photoList, selectedPhotos);
                        updateDoneButton();
                    } else {
                        finishWithResult(true);
                    }
                    break;
            }
        }
    }

    /**
     * Back first closes an open folder list and only then cancels.
     */
    @Override
    public void onBackPressed() {
        if (folderListView.getVisibility() == View.VISIBLE) {
            hideFolderList();
        } else {
            finishWithResult(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_choose);
        setToolbarVisible(false);

        readIntentData();
        initViews();
        loadPhotos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the static callback stops it holding the caller after this screen closes.
        System.gc();
        callback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the outcome to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
