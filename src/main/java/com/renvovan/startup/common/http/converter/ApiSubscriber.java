package com.renvovan.startup.common.http.converter;

import com.renvovan.startup.common.http.domain.ApiException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber of a server request: onSuccess gets the converted data, onFailure the error code and
 * message. Codes: the server's own code as sent; the HTTP status ("404", "500") for an HTTP
 * error; "-100" when the server can not be reached; "-200" when the reply can not be read.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    public static final String CODE_NO_CONNECTION = "-100";
    public static final String CODE_UNREADABLE = "-200";

    public abstract void onSuccess(T t);

    public abstract void onFailure(String code, String msg);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onCompleted() {
    }

    /**
     * The HTTP and unreadable-reply failures carry no message, so ErrorHandler shows its own.
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            onFailure(((ApiException) e).getCode(), e.getMessage());
        } else if (e instanceof HttpException) {
            onFailure(String.valueOf(((HttpException) e).code()), null);
        } else if (e instanceof IOException) {
            onFailure(CODE_NO_CONNECTION, e.getMessage());
        } else {
            // JSONException from the converter, or an error thrown while handling the result.
            e.printStackTrace();
            onFailure(CODE_UNREADABLE, null);
        }
    }
}
