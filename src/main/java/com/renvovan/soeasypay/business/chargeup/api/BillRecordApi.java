package com.renvovan.soeasypay.business.chargeup.api;

import com.renvovan.startup.common.http.domain.ResponseEmpty;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 账单记录API
 */

public interface BillRecordApi {


    /**
     * 添加账单记录
     *
     * @param studentNo      学号
     * @param oUserNo        操作人用户编号
     * @param type           记录类型，1：教育，2：家庭，3：服装，4：医药
     * @param remarks        备注
     * @param amount         金额
     * @param billDate       账单时间
     * @param attachmentUrls 消费凭据
     * @return ResponseEmpty
     */
    @POST("/api/app/bill/record/add")
    @FormUrlEncoded
    Observable<ResponseEmpty> addRecord(
            @Field("studentNo") String studentNo, @Field("userNo") String oUserNo,
            @Field("type") int type, @Field("remark") String remarks,
            @Field("amount") String amount, @Field("billDates") long billDate,
            @Field("pic") String attachmentUrls);


    /**
     * 修改账单记录
     *
     * @param studentNo 学号
     * @param oUserNo   操作人用户编号
     * @param type      记录类型，1：教育，2：家庭，3：服装，4：医药
     * @param remarks   备注
     * @param amount    金额
     * @param billDate  账单时间
     * @param attachmentUrls 消费凭据
     * @param id        编号
     * @return ResponseEmpty
     */
    @POST("/api/app/bill/record/update")
    @FormUrlEncoded
    Observable<ResponseEmpty> updateRecord(
            @Field("studentNo") String studentNo, @Field("userNo") String oUserNo,
            @Field("type") int type, @Field("remark") String remarks,
            @Field("amount") String amount, @Field("billDates") long billDate,
            @Field("pic") String attachmentUrls, @Field("id") long id);

}
