/*
 * Submits feedback text with optional attachments. Image files above a size threshold are
 * compressed into the cache directory, and the resulting files go up as multipart parts. With no
 * paths, only the text is sent. The request runs on an IO thread, and its result drives the view
 * through its loading, success and error states on the main thread. Compressed copies are deleted
 * when the request ends, whatever the outcome.
 */
package com.renvovan.soeasypay.business.feedback.presenter;

import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.feedback.api.FeedbackApi;
import com.renvovan.soeasypay.business.feedback.view.FeedbackView;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.domain.ResponseEmpty;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.FileUtils;
import com.renvovan.startup.common.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 问题反馈 Presenter
 */
public class FeedbackPresenter extends SubscriptionManager {

	/**
	 * Checked with isPageDestroyed before every UI call in the callbacks.
	 */
	private FeedbackView view;

	public FeedbackPresenter(FeedbackView view) {
		this.view = view;
	}

	/**
	 * 压缩图片
	 */
	private String compressImage(String path) {
		// Non-image files, and files not above the size threshold, come back unchanged. Only the
		// others are replaced by a compressed file in the cache directory.
		return ImageUtils.isImageFile(path) && FileUtils.getFileSize(path, false) > 100
			? ImageUtils.compressImage(AppConfig.getContext(), path, FileUtils.getCacheDir(AppConfig.getContext()))
			: path;
	}

	/**
	 * 压缩图片
	 */
	private List<String> compressImages(List<String> paths) {
		// Replaces entries in place, so it changes the list it is given, which is why
		// submitFeedback passes it a copy.
		for (int i = 0; i < paths.size(); i++) {
			paths.set(i, compressImage(paths.get(i)));
		}
		return paths;
	}

	/**
	 * 提交问题反馈
	 */
	public void submitFeedback(final List<String> paths, String content) {
		// A copy is compressed, so the caller's list keeps the user's files for a retry; only the
		// compressed copies are deleted afterwards.
		final List<String> compressedPaths = compressImages(new ArrayList<>(paths));
		final List<String> copies = new ArrayList<>(compressedPaths);
		// Leaves only the paths that compression produced: for paths [a.jpg, b.txt] compressed to
		// [c1.jpg, b.txt], copies is [c1.jpg].
		copies.removeAll(paths);

		view.showLoading();

		Observable<ResponseEmpty> observable;
		// The choice rests on the caller's list; compressedPaths always has the same size.
		if (CollectionUtils.isEmpty(paths)) {
			observable = RetrofitClient.createService(FeedbackApi.class)
				.addFeedback(content);
		} else {
			Map<String, RequestBody> params = new HashMap<>();
			for (String path : compressedPaths) {
				File file = new File(path);
				// Every part is sent with the wildcard media type, whatever the file holds.
				RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
				// The part key carries the file name into the multipart Content-Disposition header
				params.put("files\"; filename=\"" + file.getName(), requestFile);
			}
			observable = RetrofitClient.createService(FeedbackApi.class)
				.addFeedback(params, content);
		}

		// add registers the subscription with SubscriptionManager, so it can be released along
		// with the presenter.
		add(observable.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new ApiSubscriber<ResponseEmpty>() {

				@Override
				public void onSuccess(ResponseEmpty result) {
					// The compressed copies are deleted on both success and failure, before
					// checking the view.
					FileUtils.deleteFiles(copies);
					if (!view.isPageDestroyed()) {
						view.dismissLoading();
						view.onFeedbackSubmitted();
					}
				}

				@Override
				public void onFailure(String status, String message) {
					FileUtils.deleteFiles(copies);
					if (!view.isPageDestroyed()) {
						// The error is reported only while the page is alive; the loading state is
						// cleared either way in that branch.
						ErrorHandler.handleResponseError(status, message);
						view.dismissLoading();
					}
				}

			})
		);
	}

}
