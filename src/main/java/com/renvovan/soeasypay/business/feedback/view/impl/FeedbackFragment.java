/*
 * Screen for writing a feedback message and attaching photos. A text watcher keeps the character
 * counter and the commit button in step with the text. The button is enabled only at ten or more
 * characters. Photos chosen in the image picker, or kept after deleting in its preview, replace
 * photoPaths, which is then copied into the photo adapter. Commit hands photoPaths and the text to
 * a new FeedbackPresenter, which reports back through onFeedbackSubmitted. initView must run
 * before any text or photo callback, because it creates photoPaths and the adapter.
 */
package com.renvovan.soeasypay.business.feedback.view.impl;

import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.image.ImageChooseCallback;
import com.renvovan.image.ImageDeleteListener;
import com.renvovan.image.ImagePicker;
import com.renvovan.image.domain.PhotoFileModel;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.feedback.presenter.FeedbackPresenter;
import com.renvovan.soeasypay.business.feedback.view.FeedbackView;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.util.StringUtils;
import com.renvovan.startup.common.util.SystemUtils;
import com.renvovan.startup.common.util.Toaster;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseFragment implements FeedbackView {

    @BindView(R.id.et_content) EditText etContent;
    @BindView(R.id.tv_text_count) TextView tvTextCount;
    @BindView(R.id.btn_commit) Button btnCommit;
    @BindView(R.id.recyclerview_photo) RecyclerView recyclerView;
    /**
     * The current selection. It is replaced by a new list on every pick, so after the first pick
     * it is not the list the adapter holds.
     */
    private ArrayList<String> photoPaths;
    private FeedbackPhotoAdapter photoAdapter;
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The counter reads the whole text, so 37 characters show "37/200". The 200 matches
            // the length filter set in initView.
            tvTextCount.setText(etContent.getText().toString().length() + "/200");
            updateCommitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public FeedbackFragment() {
        super(R.layout.fragment_feedback);
    }

    /**
     * Opens the preview at the tapped photo; photos removed there come back through
     * onImageListChanged and replace the whole selection.
     */
    private void launchPhotoPicker(int position) {
        ImagePicker imagePicker = new ImagePicker();
        imagePicker.preview(getActivity(), AppConfig.getImageDir(), position, photoPaths,
                photoPaths, true, true, new ImageDeleteListener() {

                    @Override
                    public void onImageListChanged(List<String> photos) {
                        onPhotosSelected(photos);
                    }
                });
    }

    private void onPhotosSelected(List<String> photos) {
        photoPaths = new ArrayList<>();
        photoPaths.addAll(photos);
        photoAdapter.setPhotos(photoPaths);
    }

    private void updateCommitButton() {

        // Commit stays disabled below ten characters: 9 characters disable it and 10 enable it.
        // Empty text also falls under the length test.
        if (TextUtils.isEmpty(etContent.getText().toString()) || 10 > etContent
                .getText().toString().length()) {
            // View.setAlpha needs API 11, so older devices only toggle enabled and get no dimming.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                btnCommit.setAlpha(0.3f);
            }
            btnCommit.setEnabled(false);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                btnCommit.setAlpha(1f);
            }
            btnCommit.setEnabled(true);
        }
    }

    @Override
    public void onFeedbackSubmitted() {
        Toaster.showToastWithIcon(getResources().getString(R.string.feedback_success), Toast.LENGTH_SHORT);
        // After the success toast, the hosting activity is closed so the user leaves the screen.
        getActivity().finish();
    }

    @Override
    protected void initView() {
        // This runs while the text is still empty, so the button starts disabled and dimmed.
        updateCommitButton();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Nested scrolling is off, so this horizontal strip does not join an enclosing scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        photoPaths = new ArrayList<>();
        // The adapter keeps this first list for its whole life and copies each later selection
        // into it.
        photoAdapter = new FeedbackPhotoAdapter(getActivity(), photoPaths);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnPhotoClickListener(new FeedbackPhotoAdapter.OnPhotoClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // 添加按钮不响应点击，其余为图片点击
                if (position != 0 || !photoAdapter.isShowingAddButton()) {
                    // The position indexes photoPaths directly, because the add tile is shown only
                    // while there are no photos.
                    launchPhotoPicker(position);
                }
            }
        });

        etContent.addTextChangedListener(textWatcher);
        etContent.setFilters(StringUtils.strictLengthFilters(200));
    }

    @OnClick(R.id.iv_capture)
    public void onClick() {
        ImagePicker imagePicker = new ImagePicker();
        // The current photoPaths goes to the picker, and the images it returns replace the whole
        // selection rather than being appended.
        imagePicker.select(getActivity(), AppConfig.getImageDir(), 6, false, photoPaths,
                new ImageChooseCallback() {

                    @Override
                    public void onImagesChosen(List<String> images, List<PhotoFileModel> photoFiles) {
                        onPhotosSelected(images);
                    }
                });
    }

    @OnClick(R.id.btn_commit)
    public void onCommit() {
        SystemUtils.hideKeyboardFromView(getActivity(), etContent);
        // Each tap builds a fresh presenter bound to this view, and the result arrives through
        // onFeedbackSubmitted.
        FeedbackPresenter presenter = new FeedbackPresenter(this);
        presenter.submitFeedback(photoPaths, etContent.getText().toString());
    }
}
