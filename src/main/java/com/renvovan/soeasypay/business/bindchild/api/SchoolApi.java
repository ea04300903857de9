/*
 * Retrofit endpoints for choosing a school and binding a student: a city list, the districts of a
 * city, a paged school search, a city lookup by name, and the bind request. Each call returns an
 * rx Observable. The POSTs are form-encoded, so each @Field argument is sent as a form field under
 * the given name.
 */
package com.renvovan.soeasypay.business.bindchild.api;

import com.renvovan.soeasypay.business.bindchild.domain.CityInfo;
import com.renvovan.soeasypay.business.bindchild.domain.DistrictInfo;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolListResponse;
import com.renvovan.startup.common.http.domain.ResponseEmpty;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface SchoolApi {

    /**
     * 获取城市列表接口
     */
    @GET("/wireless/train/allCity")
    Observable<List<CityInfo>> listCities();

    /**
     * 根据城市ID查询区县列表
     */
    @FormUrlEncoded
    @POST("/wireless/train/getDistrictsByCityId")
    Observable<List<DistrictInfo>> getDistricts(@Field("cityId") long cityId);

    /**
     * 学校列表查询接口
     */
    @FormUrlEncoded
    @POST("/api/app/school/schools")
    Observable<SchoolListResponse> querySchools(@Field("cityId") long cityId,
                                                @Field("pageSize") int pageSize,
                                                @Field("pageIndex") int pageIndex,
                                                @Field("schoolName") String schoolName,
                                                @Field("schoolType") String schoolType,
                                                @Field("districtId") long districtId,
                                                @Field("cityName") String cityName);


    /**
     * 根据城市名称获取城市信息
     */
    @FormUrlEncoded
    @POST("/wireless/train/getCity")
    Observable<CityInfo> getCity(@Field("cityName") String cityName);

    /**
     * 绑定学生
     */
    @FormUrlEncoded
    @POST("/api/app/student/queryAndBind")
    Observable<ResponseEmpty> bindStudent(@FieldMap Map<String, String> params);

}
