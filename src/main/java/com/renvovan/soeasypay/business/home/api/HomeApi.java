/*
 * Retrofit endpoints for the home screen: bill query, school check, bound student list and binding
 * changes. Each is returned as an RxJava Observable for the presenters to subscribe to.
 */
package com.renvovan.soeasypay.business.home.api;

import com.renvovan.soeasypay.business.home.domain.CheckSchoolResult;
import com.renvovan.soeasypay.business.home.domain.MultiBillInfo;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.startup.common.http.domain.ResponseEmpty;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HomeApi {

    @GET("/api/app/student/bill/query")
    Observable<MultiBillInfo> queryBills(@Query("userNo") String userNo);

    @POST("/api/app/school/checkSchoolObsolete")
    Observable<CheckSchoolResult> checkSchool();

    @GET("/api/app/user/getBindStudents")
    Observable<List<StudentInfo>> getBindStudents(@Query("userNo") String userNo);

    /**
     * The request is form-encoded. Retrofit sends one bindUserDtos or unBindUserDtos field per
     * list element, and none for an empty list.
     */
    @FormUrlEncoded
    @POST("/api/app/user/bindStudents")
    Observable<ResponseEmpty> bindStudents(@Field("userNo") String userNo,
            @Field("bindUserDtos") List<String> bindStudents,
            @Field("unBindUserDtos") List<String> unbindStudents);

}
