/*
 * Holds a school's payment configuration as returned by getSchoolAttr: two string flags, the class
 * list and the channels, with the flags turned into booleans by the presenter.
 */
package com.renvovan.soeasypay.business.payanytime.domain;

import java.util.List;

public class SchoolAttr {
    /**
     * Compared to exactly "Y" by the presenter; any other text makes the remark optional.
     */
    private String requiredRemark;  //是否强制备注
    /**
     * Compared to exactly "ON" by the presenter; any other text reads as off.
     */
    private String classSet;        //班级设置
    private String schoolNo;        //学校NO
    private PayChannels channelInfo;    //支付渠道列表
    private List<ClassGrade> classGrades;

    public PayChannels getChannelInfo() {
        return channelInfo;
    }

    public List<ClassGrade> getClassGrades() {
        return classGrades;
    }

    public String getClassSet() {
        return classSet;
    }

    public String getRequiredRemark() {
        return requiredRemark;
    }

    public String getSchoolNo() {
        return schoolNo;
    }

    public void setChannelInfo(PayChannels channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setClassGrades(List<ClassGrade> classGrades) {
        this.classGrades = classGrades;
    }

    public void setClassSet(String classSet) {
        this.classSet = classSet;
    }

    public void setRequiredRemark(String requiredRemark) {
        this.requiredRemark = requiredRemark;
    }

    public void setSchoolNo(String schoolNo) {
        this.schoolNo = schoolNo;
    }
}
