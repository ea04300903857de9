/*
 * Retrofit service for a user's student bindings. One GET lists the students bound to a user
 * number, and one form-encoded POST unbinds a student number from that user. Both return RxJava
 * Observables that the caller subscribes to.
 */
package com.renvovan.soeasypay.business.me.api;

import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.startup.common.http.domain.ResponseEmpty;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface StudentApi {

    /**
     * 根据登录的userNo获取绑定到自身的学生
     */
    @GET("/api/app/user/listStudentsByUserNo")
    Observable<List<StudentInfo>> listStudents(@Query("userNo") String userNo);

    /**
     * 解除学生对用户的绑定
     */
    @FormUrlEncoded
    @POST("/api/app/user/unBindUserStudent")
    Observable<ResponseEmpty> unbindStudent(@Field("userNo") String userNo, @Field("studentNo") String studentNo);
}
