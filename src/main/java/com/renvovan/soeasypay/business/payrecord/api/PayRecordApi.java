/*
 * Retrofit service for bill records and payment. Each method returns an rx Observable of the
 * parsed response, queries use GET with URL parameters, and the payment calls POST form-encoded
 * fields.
 */
package com.renvovan.soeasypay.business.payrecord.api;

import com.renvovan.soeasypay.business.home.domain.MultiBillInfo;
import com.renvovan.soeasypay.business.payanytime.domain.PayChannels;
import com.renvovan.soeasypay.business.payrecord.domain.PayRecordResponse;
import com.renvovan.soeasypay.business.payrecord.domain.PayUrl;
import com.renvovan.startup.common.http.domain.ResponseEmpty;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PayRecordApi {
    /**
     * Returns one page of the user's records; billDateBegin is sent under the query name billDate,
     * and pageIndex and pageSize choose the page.
     */
    @GET("/api/app/bill/record/list")
    Observable<PayRecordResponse> listRecords(
            @Query("userNo") String userNo, @Query("billDate") long billDateBegin,
            @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Deletion goes through GET with the record id as a query parameter.
     */
    @GET("/api/app/bill/record/del")
    Observable<ResponseEmpty> deleteRecord(@Query("userNo") String userNo, @Query("id") long id);

    @GET("/api/app/student/bill/getBillByBillNo")
    Observable<MultiBillInfo> getBillByBillNo(@Query("billNo") String billNo);

    /**
     * The bill number and school number are sent as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("/api/app/pay/getPayUrl")
    Observable<PayUrl> getPayUrl(@Field("billNo") String billNo, @Field("schoolNo") String schoolNo);

    @FormUrlEncoded
    @POST("/api/school/pay/channels")
    Observable<PayChannels> getPayChannels(@Field("billNo") String billNo, @Field("schoolNo") String schoolNo);
}
