/*
 * Event that carries the chosen SchoolInfo; AddChildFragment receives it as a sticky EventBus
 * event.
 */
package com.renvovan.soeasypay.business.bindchild.domain;

public class EMsgChooseSchool {


    public EMsgChooseSchool(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    private SchoolInfo schoolInfo;

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }
}
