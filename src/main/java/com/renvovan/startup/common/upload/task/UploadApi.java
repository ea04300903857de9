/*
 * Declares the Retrofit upload request; its result arrives as an rx Observable of UploadFileInfo.
 */
package com.renvovan.startup.common.upload.task;

import com.renvovan.startup.common.upload.domain.UploadFileInfo;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * File upload: one multipart part "file".
 */
public interface UploadApi {
    /**
     * The leading slash resolves this path against the host of the base URL, ignoring any path the
     * base URL has.
     */
    @Multipart
    @POST("/api/app/file/upload")
    Observable<UploadFileInfo> upload(@Part MultipartBody.Part file);
}
