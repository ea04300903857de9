package com.renvovan.soeasypay.business.payanytime.api;

import com.renvovan.soeasypay.business.payanytime.domain.PayStatus;
import com.renvovan.soeasypay.business.payanytime.domain.SchoolAttr;
import com.renvovan.soeasypay.business.payanytime.domain.SchoolInfoWithChildInfo;
import com.renvovan.soeasypay.business.payrecord.domain.PayUrl;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface PayAnytimeApi {

    /**
     * 获取学校配置信息
     *
     * @param schoolNo 学校No
     */
    @FormUrlEncoded
    @POST("/api/app/pay/getSchoolAttr")
    Observable<SchoolAttr> getSchoolAttr(@Field("schoolNo") String schoolNo);


    /**
     * 获取扫码跳转地址
     *
     * @param userNo      用户id
     * @param studentNo   学生id
     * @param schoolNo    学校No
     * @param amount      金额
     * @param remark      备注
     * @param studentName 学生姓名
     * @param classGrade  班级No
     * @param verify      验证信息
     * @param value       验证信息值
     */

    @FormUrlEncoded
    @POST("/app/allinPay/getFacePayPage")
    Observable<PayUrl> getFacePayPage(@Field("studentNo") String studentNo, @Field("schoolNo") String schoolNo,
                                      @Field("amount") String amount, @Field("remark") String remark,
                                      @Field("studentName") String studentName, @Field("classGrade") String classGrade,
                                      @Field("verify") String verify, @Field("value") String value, @Field("channelId") String channelId,
                                      @Field("userNo") String userNo);


    /**
     * 获取wap跳转地址
     *
     * @param studentNo   学生id
     * @param schoolNo    学校No
     * @param amount      金额
     * @param remark      备注
     * @param studentName 学生姓名
     * @param classGrade  班级No
     * @param verify      验证信息
     * @param value       验证信息值
     */

    @FormUrlEncoded
    @POST("/api/app/pay/face/getPayUrl")
    Observable<PayUrl> getFacePayUrl(@Field("studentNo") String studentNo, @Field("schoolNo") String schoolNo,
                                     @Field("amount") String amount, @Field("remark") String remark,
                                     @Field("studentName") String studentName, @Field("classGrade") String classGrade,
                                     @Field("verify") String verify, @Field("value") String value);


    /**
     * 查询支付结果
     *
     * @param orderNo 订单号
     */
    @FormUrlEncoded
    @POST("/api/app/pay/getPayStatus")
    Observable<PayStatus> queryPayStatus(@Field("orderNo") String orderNo);

    /**
     * 获取转账信息
     *
     * @param key    学校/班级key
     * @param userNo 用户No
     */
    @FormUrlEncoded
    @POST("/api/app/common/trans")
    Observable<SchoolInfoWithChildInfo> getTransInfo(@Field("key") String key, @Field("userNo") String userNo);

    /**
     * 获取我的学生列表
     *
     * @param schoolNo 学校后台编号
     * @param userNo   用户No
     */
    @FormUrlEncoded
    @POST("/api/app/user/listStudentsByUserSchoolNo")
    Observable<SchoolInfoWithChildInfo> listStudents(@Field("schoolNo") String schoolNo,
                                                     @Field("userNo") String userNo);
}
