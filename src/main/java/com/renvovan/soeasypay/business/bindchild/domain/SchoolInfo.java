/*
 * Plain holder for one school's name, number, type and attrValue, with no validation or logic.
 */
package com.renvovan.soeasypay.business.bindchild.domain;

public class SchoolInfo {


    /**
     * Decides which kind of identifier the bind form collects and which key it is sent under.
     */
    private String attrValue;
    private String schoolName;
    private String schoolNo;
    private String schoolType;

    public SchoolInfo() {
    }

    /**
     * Leaves attrValue and schoolType null, and the bind form treats a null attrValue as the
     * parent-mobile case.
     */
    public SchoolInfo(String schoolName, String schoolNo){
        this.schoolName=schoolName;
        this.schoolNo=schoolNo;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolNo() {
        return schoolNo;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolNo(String schoolNo) {
        this.schoolNo = schoolNo;
    }

    public void setSchoolType(String schoolType) {
        this.schoolType = schoolType;
    }
}
