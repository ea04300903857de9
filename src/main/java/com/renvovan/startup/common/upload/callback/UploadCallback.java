/*
 * Receives the outcome of one upload: either the file info the server returned, or an error code
 * and message.
 */
package com.renvovan.startup.common.upload.callback;

import com.renvovan.startup.common.upload.domain.UploadFileInfo;

/**
 * Result of an Uploader; both calls come on the main thread.
 */
public interface UploadCallback {

    void onUploadSuccess(UploadFileInfo fileInfo);

    /**
     * errorCode as ApiSubscriber reports it.
     */
    void onRequestError(String errorCode, String errorMessage);
}
