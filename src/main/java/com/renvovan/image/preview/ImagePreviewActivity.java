/*
 * Shows a list of image paths, passed in through an Intent, as swipeable full-screen pages with an
 * "n/total" title, a strip of dots and optional save and delete actions. readIntentData must run
 * before initViews, because the views read transferData and imagePaths. imagePaths is one list
 * shared by the activity and the pager adapter, so a removal in deleteCurrentImage shows up on
 * both sides. After each removal, and when the screen is left by back, the header button or a tap
 * on the pager, the shortened list goes to the static deleteListener. Saving first checks storage
 * permissions, then copies a local file, or downloads a remote image with Glide on a worker thread
 * and writes it on the main thread before scanning it into the media library.
 */
package com.renvovan.image.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.renvovan.image.R;
import com.renvovan.image.widget.dialog.ImageOptionsDialog;
import com.renvovan.image.util.ImageConfig;
import com.renvovan.image.util.ImageUtils;
import com.renvovan.image.ImageDeleteListener;
import com.renvovan.image.domain.PreviewTransferData;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.util.FileUtils;
import com.renvovan.startup.common.util.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * call back onPermissionsGranted and onPermissionsDenied here.
 */
public class ImagePreviewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private LinearLayout headerLayout;
    private TextView titleView;

    /**
     *  大图展示图片序号
     */
    private int curPosition;

    /**
     * 大图
     */
    private ArrayList<String> imagePaths;

    /**
     * 小图
     */
    private static ArrayList<String> thumbPaths;

    /**
     * 删除的图片路径在 activity中的临时保存
     */
    private ArrayList<String> deletedPaths;

    private ViewPager viewPager;
    /**
     * Holds one dot per image: the first child comes from the layout and the rest are added by
     * rebuildBanner, so child index equals page index.
     */
    private RadioGroup bannerGroup = null;

    private ImagePreviewAdapter adapter;
    /**
     * Id of the dot that is checked now; it is reset from the first child in initViews and from
     * the selected page in onPageSelected.
     */
    private int checkedRadioId = R.id.radioButton0;

    /**
     * Static, so it must be set through setDeleteListener before the activity starts; onDestroy
     * clears it, so each launch needs it set again.
     */
    private static ImageDeleteListener deleteListener;

    private PreviewTransferData transferData;
    private String saveDir;

    /**
     * Request code handed to EasyPermissions; the granted and denied callbacks act only when this
     * code comes back.
     */
    private final int permissionRequestCode = 10;
    /**
     * Bound to the main looper, so runnables posted from the download thread run on the UI thread
     * where toasts can be shown.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static so the static adapter class can reach them; both are assigned in onCreate after
     * ImageConfig.init.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions displayOptions;

    public static void setDeleteListener(ImageDeleteListener deleteListener) {
        ImagePreviewActivity.deleteListener = deleteListener;
    }

    /**
     * Remote paths (any case of "http", so "https" too) are downloaded; anything else is treated
     * as a local file and copied to savePath.
     */
    private void saveImage(String path, String savePath) {
        if (path.toLowerCase(Locale.getDefault()).startsWith("http")) {
            downloadAndSaveImage(path, savePath);
        } else {
            FileUtils.copyFile(path, savePath);
            //进行保存后还要进行广播
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_picture_save_pre) + new File(savePath).getPath(), Toast.LENGTH_LONG).show();
            //保存到本地之后广播到媒体库以便在相册中查询
            FileUtils.scanMediaFile(this, savePath);
        }
    }

    /**
     * Reports the current imagePaths only when delete mode is on and a listener is set. Pass false
     * to push an update without closing, as deleteCurrentImage does after each removal.
     */
    private void onExit(boolean jump) {
        if (transferData.isShowDelete() && deleteListener != null) {
            deleteListener.onImageListChanged(imagePaths);
        }
        if (jump) finish();
    }

    /**
     * 下载并保存图片
     */
    private void downloadAndSaveImage(final String path, final String savePath) {
        // Glide's get() blocks until the image is loaded, so it runs on a new thread; only the
        // file write, toast and media scan are posted back through mainHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // SIZE_ORIGINAL for both sides asks for the full-resolution bitmap rather than
                    // one scaled to a view.
                    final Bitmap bitmap = Glide.with(ImagePreviewActivity.this).load(path).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is written only if it exists and is not recycled, at
                            // quality 100; otherwise nothing is saved and no toast appears.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                ImageUtils.saveBitmap(bitmap, savePath, 100);
                                //进行保存后还要进行广播
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_picture_save_pre) + new File(savePath).getPath(), Toast.LENGTH_LONG).show();
                                //保存到本地之后广播到媒体库以便在相册中查询
                                FileUtils.scanMediaFile(getApplicationContext(), savePath);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed download is only printed; the user gets no message.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Everything else in the activity depends on the fields read here from the "transfer_data"
     * Parcelable extra.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            transferData = intent.getParcelableExtra("transfer_data");
            curPosition = transferData.getCurPosition();
            imagePaths = transferData.getImageFilePathList();
            thumbPaths = transferData.getImageThumbFilePathList();
            saveDir = transferData.getAppSaveImageDir();

            // Collects paths removed in this session; deleteCurrentImage only removes them from
            // the lists and touches no files.
            deletedPaths = new ArrayList<>();
        }
    }

    private void initViews() {
        headerLayout = (LinearLayout) findViewById(R.id.linearlayoutHeader);
        titleView = (TextView) findViewById(R.id.textViewTitle);

        findViewById(R.id.buttonLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit(true);
            }
        });
        findViewById(R.id.buttonRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentImage();
            }
        });


        bannerGroup = (RadioGroup) findViewById(R.id.radioGroupBanner);

        // The header delete button is shown only in delete mode.
        if (transferData.isShowDelete()) {
            findViewById(R.id.buttonRight).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.buttonRight).setVisibility(View.GONE);
        }
        headerLayout.setVisibility(View.VISIBLE);
        bannerGroup.setVisibility(View.GONE);

        checkedRadioId = bannerGroup.getCheckedRadioButtonId();
        // rebuildBanner clears the check, so a dot is checked again right after it.
        rebuildBanner();

        // The first dot is checked after a rebuild, whatever curPosition is; onPageSelected moves
        // the check when the page changes.
        checkedRadioId = bannerGroup.getChildAt(0).getId();
        bannerGroup.check(checkedRadioId);


        viewPager = (ViewPager) findViewById(R.id.viewpager_multi_image_preview);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit(true);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator();
                // Works because rebuildBanner creates exactly one dot per image; page 3 checks the
                // child at index 3.
                checkedRadioId = bannerGroup.getChildAt(position).getId();
                bannerGroup.check(checkedRadioId);



                if (!adapter.getImagePath(position).toLowerCase(Locale.getDefault()).startsWith("http")) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter gets the same list object as imagePaths, not a copy made here.
        adapter = new ImagePreviewAdapter(imagePaths);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(curPosition);

        // The long-press menu exists only when saving is allowed; otherwise the adapter still
        // consumes long presses but does nothing.
        if (transferData.isSave()) {
            adapter.setOnItemLongClickListener(new ImagePreviewAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    showImageMenu();
                }
            });
        } else {
            adapter.setOnItemLongClickListener(null);
        }

    }

    private void updatePageIndicator() {
        // getCurrentItem is zero-based, so the first of 5 pages reads "1/5".
        int curIndex = viewPager.getCurrentItem() + 1;
        titleView.setText(String.format(Locale.getDefault(), "%d/%d", curIndex, imagePaths.size()));
    }

    /**
     * The menu works on the page shown now, not on the position given to the callbacks.
     */
    private void showImageMenu() {
        // The menu is built for the page showing when it opens, and its save and delete actions
        // read the current page again when chosen.
        final int curIndex = viewPager.getCurrentItem();

        ImageOptionsDialog dialog = new ImageOptionsDialog(this, curIndex, transferData.isSave(), transferData.isShowDelete());
        dialog.setOptionsListener(new ImageOptionsDialog.OptionsListener() {
            @Override
            public void onSaveSelected(int position) {
                saveCurrentImage();
            }

            @Override
            public void onDeleteSelected(int position) {
                deleteCurrentImage();
            }
        });
        dialog.show();

    }

    /**
     * Keeps child 0 from the layout as a template and removes the others from the end backwards,
     * so the remaining indexes don't shift while removing. It then adds size minus one new dots,
     * so 4 images end with 4 dots; with 0 or 1 image only the template dot remains.
     */
    private void rebuildBanner() {
        bannerGroup.clearCheck();
        //先清空以前的位置
        for (int i = bannerGroup.getChildCount() - 1; i > 0; i--) {
            bannerGroup.removeViewAt(i);
        }
        for (int i = 1; i < imagePaths.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            //设置这个圆点是透明的
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.selector_image_banner_point);
            // Copying the template's layout params gives every new dot the same size and margins.
            radioButton.setLayoutParams(bannerGroup.getChildAt(0).getLayoutParams());
            radioButton.setPadding(10, 10, 10, 10);
            // The tag equals the dot's page index.
            radioButton.setTag(i);
            radioButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            bannerGroup.addView(radioButton);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case permissionRequestCode:
                if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Builds the same "<saveDir>/<millis>.jpg" path as saveCurrentImage, because
                    // the path built there is not kept when permission has to be asked for.
                    String savePath = saveDir + File.separator + System.currentTimeMillis() + ".jpg";
                    FileUtils.makeDirs(saveDir);
                    // Uses the page showing when permission is granted, which may differ from the
                    // one showing when the save was requested.
                    int curPosition = viewPager.getCurrentItem();
                    String srcPath = adapter.getImagePath(curPosition);
                    saveImage(srcPath, savePath);
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case permissionRequestCode:
                // Only a permanent denial opens the settings dialog; any other denial silently
                // drops the save until the user tries again.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this).setTitle("警告")
                            .setRationale("请您授予示例应用SD卡读写权限，防止保存功能无法使用").build().show();
                }
                break;
        }
    }

    public void initToolbar(@Nullable Toolbar toolbar) {

    }

    @Override
    protected void setupToolbarStyle() {

    }

    /**
     * Saves the current image to saveDir as "<current millis>.jpg". Without both storage
     * permissions it asks for them under permissionRequestCode, and the save then goes through
     * onPermissionsGranted.
     */
    public void saveCurrentImage() {
        // Without external storage nothing is built or requested and only a toast is shown.
        if (FileUtils.isSdCardAvailable()) {
            // The directory is created and the name taken from the current time before the
            // permission check; on the request path this name is discarded.
            String savePath = saveDir + File.separator + System.currentTimeMillis() + ".jpg";
            FileUtils.makeDirs(saveDir);
            int curPosition = viewPager.getCurrentItem();
            String srcPath = adapter.getImagePath(curPosition);

            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, permissions)) {
                saveImage(srcPath, savePath);
            } else {
                EasyPermissions.requestPermissions(this, "请您授予示例应用SD卡读写权限，防止保存功能无法使用",
                        permissionRequestCode, permissions);
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_no_sd_card), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the current path from imagePaths and the same index from thumbPaths, so both lists
     * must stay parallel. The adapter re-checks its pages through getItemPosition, and any
     * exception along the way is only printed.
     */
    public void deleteCurrentImage() {
        try {
            int curPosition = viewPager.getCurrentItem();
            // With pages [a, b, c] showing b, "b" goes into deletedPaths and both lists drop index
            // 1, leaving two pages.
            String curImagePath = imagePaths.get(curPosition);
            deletedPaths.add(curImagePath);
            //先不真正删除
            imagePaths.remove(curPosition);
            thumbPaths.remove(curPosition);
            adapter.updatePaths(imagePaths);
            updatePageIndicator();
            //在这里进行回调更新
            onExit(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the last image is gone, onExit(true) reports the empty list and closes the screen.
        if (adapter.getCount() == 0) {
            onExit(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        setToolbarVisible(false);

        readIntentData();
        // initViews attaches the adapter, but ViewPager creates pages on its first layout pass
        // after onCreate returns, so instantiateItem finds imageLoader and displayOptions set
        // below.
        initViews();
        updatePageIndicator();
        //进行初始化设置
        ImageConfig.init(this);
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageConfig.getDisplayOptions();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        // Clearing the static listener keeps it from outliving this activity.
        deleteListener = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports the list and finishes; super.onKeyDown then still handles the key.
            onExit(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        System.gc();
        super.onResume();
    }


    /**
     * Static nested class, so it inflates with the application context from AppConfig and reaches
     * the loader only through the activity's static fields.
     */
    private static class ImagePreviewAdapter extends PagerAdapter {
        private ArrayList<String> paths;
        private LayoutInflater inflater;
        private OnItemLongClickListener listener;

        public ImagePreviewAdapter(ArrayList<String> paths) {
            inflater = LayoutInflater.from(AppConfig.getContext().getApplicationContext());
            this.paths = paths;
        }

        public String getImagePath(int position) {
            return paths.get(position);
        }

        public void setOnItemLongClickListener(OnItemLongClickListener listener) {
            this.listener = listener;
        }

        /**
         * Receives the same shared list after a delete; notifyDataSetChanged makes ViewPager ask
         * getItemPosition for every live page.
         */
        public void updatePaths(ArrayList<String> paths) {
            this.paths = paths;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return paths != null ? paths.size() : 0;
        }

        /**
         * A page is kept only if the path at its tagged position is still the same. Deleting index
         * 1 from [a, b, c] gives [a, c]: tag (0, a) matches and stays, tag (1, b) now meets c and
         * gets POSITION_NONE, and tag (2, c) is past the new size, so it is rebuilt too.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object != null) {
                View view = (View) object;
                if (view.getTag() != null) {
                    ImageTag tag = (ImageTag) view.getTag();
                    if (tag.position < paths.size()
                            && ObjectUtils.isEqual(tag.path, paths.get(tag.position))) {
                        return POSITION_UNCHANGED;
                    }
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with no parent because container.addView attaches it below.
            View itemView = inflater.inflate(R.layout.image_preview_item, null);
            // A tap outside the photo finishes the activity directly rather than through onExit.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = container.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photoViewShow);
            //点击photoView进行关闭界面
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    Context context = container.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            // Returns true so a long press is consumed even when no listener is set.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // The position is fixed when the page is created; showImageMenu reads the
                        // current page instead.
                        listener.onItemLongClick(v, position);
                    }
                    return true;
                }
            });

            final View progressView = itemView.findViewById(R.id.viewProgress);
            // The spinner is hidden by default and shown only while a remote image loads.
            progressView.setVisibility(View.GONE);

            String path = paths.get(position);
            // A null or empty path leaves the PhotoView blank, but the page is still tagged and
            // added.
            if (!TextUtils.isEmpty(path)) {
                if (path.toLowerCase(Locale.getDefault()).startsWith("http")) {
                    progressView.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(path, photoView, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            progressView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            progressView.setVisibility(View.GONE);
                            Toast.makeText(AppConfig.getContext(), AppConfig.getContext().getResources().getString(R.string.toast_get_picture_failed), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            progressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            progressView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    imageLoader.displayImage("file:///" + path, photoView, displayOptions);
                }
            }

            // getItemPosition reads this tag to decide whether the page survives a data change.
            ImageTag tag = new ImageTag();
            tag.path = path;
            tag.position = position;

            itemView.setTag(tag);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough.
            return view == object;
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View v, int position);
        }

    }

    /**
     * Pairs a page's path with its position; getItemPosition reads both fields directly.
     */
    private static class ImageTag {
        String path;
        int position;

        @Override

        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ImageTag imageTag = (ImageTag) o;

            // Equality, like the hash below, depends only on position, not on path.
            return position == imageTag.position;

        }

        @Override
        public int hashCode() {
            return 31 + position;
        }
    }
}
