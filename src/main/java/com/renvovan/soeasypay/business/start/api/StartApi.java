/*
 * Retrofit interface for the start-up requests; each method returns an rx Observable that sends
 * its request only when subscribed, and the presenters subscribe on the io scheduler and observe
 * on the main thread. Because every path begins with "/", Retrofit resolves it against the host of
 * the base URL, dropping any path the base URL has. The sign-in order is getAuthParam, then the
 * Alipay sign-in, then login with its auth code.
 */
package com.renvovan.soeasypay.business.start.api;

import com.renvovan.soeasypay.business.start.domain.AuthRequestParam;
import com.renvovan.soeasypay.business.start.domain.LoginResponse;
import com.renvovan.soeasypay.business.start.domain.SMSCodeResponse;
import com.renvovan.soeasypay.business.start.domain.SplashData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Start-up requests: splash content, Alipay sign-in, SMS code and phone binding.
 */
public interface StartApi {

    @GET("/api/app/splash")
    Observable<SplashData> getSplash();

    /**
     * The signed request string for the Alipay sign-in.
     */
    @GET("/api/app/user/authParam")
    Observable<AuthRequestParam> getAuthParam();

    /**
     * Logs in with the auth code the Alipay sign-in answered.
     */
    @FormUrlEncoded
    @POST("/api/app/user/login")
    Observable<LoginResponse> login(@Field("authCode") String authCode);

    @FormUrlEncoded
    @POST("/api/app/user/sendSmsCode")
    Observable<SMSCodeResponse> sendSmsCode(@Field("phone") String phone);

    /**
     * Binds the phone to the logged-in user (token header) with the code sent to it.
     */
    @FormUrlEncoded
    @POST("/api/app/user/bindPhone")
    Observable<LoginResponse> bindPhone(@Field("phone") String phone, @Field("code") String code);
}
