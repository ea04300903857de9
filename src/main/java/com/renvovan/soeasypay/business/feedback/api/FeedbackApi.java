/*
 * Declares the feedback endpoint two ways: a multipart upload for attached files, and a form post
 * with only the text.
 */
package com.renvovan.soeasypay.business.feedback.api;

import com.renvovan.startup.common.http.domain.ResponseEmpty;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 问题反馈
 */
public interface FeedbackApi {

	/**
	 * Here the text travels as a URL query parameter, while the file parts form the body.
	 */
	@Multipart
	@POST("/api/app/feedback/add")
	Observable<ResponseEmpty> addFeedback(@PartMap Map<String,
		RequestBody> params, @Query("content") String content);

	/**
	 * Sends the text as the single form field of a URL-encoded body, used when no files are
	 * attached.
	 */
	@FormUrlEncoded
	@POST("/api/app/feedback/add")
	Observable<ResponseEmpty> addFeedback(@Field("content") String content);

}
