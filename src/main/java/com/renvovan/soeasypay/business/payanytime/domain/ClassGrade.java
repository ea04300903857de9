/*
 * Holds one class entry, a display name and a number, from a school's configuration; the presenter
 * turns a list of these into name strings for selection.
 */
package com.renvovan.soeasypay.business.payanytime.domain;

public class ClassGrade {

    private String classGradeName;
    private String classGradeNo;

    public String getClassGradeName() {
        return classGradeName;
    }

    public String getClassGradeNo() {
        return classGradeNo;
    }

    public void setClassGradeName(String classGradeName) {
        this.classGradeName = classGradeName;
    }

    public void setClassGradeNo(String classGradeNo) {
        this.classGradeNo = classGradeNo;
    }
}
