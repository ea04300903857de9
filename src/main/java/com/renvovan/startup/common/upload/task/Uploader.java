/*
 * Wraps a file on disk in a multipart part and sends it through UploadApi on the io scheduler. The
 * ApiSubscriber's onSuccess and onFailure are mapped onto the UploadCallback given to the
 * constructor. One Uploader can start any number of uploads: each call subscribes anew, and the
 * uploads share only the callback.
 */
package com.renvovan.startup.common.upload.task;

import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.upload.callback.UploadCallback;
import com.renvovan.startup.common.upload.domain.UploadFileInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads a local file to the app's server and reports the result to the callback on the main
 * thread.
 */
public class Uploader {
    private final UploadCallback callback;

    public Uploader(UploadCallback callback) {
        this.callback = callback;
    }

    public void upload(String path) {
        // The file is not read here but when OkHttp writes the request body on the io thread, so
        // it must still exist at that point.
        File file = new File(path);
        // The part is named file and carries the file's own name; the content type is always
        // octet-stream, whatever the file holds.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // subscribeOn keeps the network call off the main thread, and observeOn delivers both
        // callbacks on it, as UploadCallback promises.
        RetrofitClient.createService(UploadApi.class)
                .upload(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<UploadFileInfo>() {
                    @Override
                    public void onSuccess(UploadFileInfo fileInfo) {
                        callback.onUploadSuccess(fileInfo);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        callback.onRequestError(code, msg);
                    }
                });
    }
}
