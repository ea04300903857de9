/*
 * Pairs a school's information with a list of students; both the transfer-info and the
 * student-list requests reply in this shape, and the presenter passes both parts straight to the
 * view.
 */
package com.renvovan.soeasypay.business.payanytime.domain;

import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;

import java.util.List;

public class SchoolInfoWithChildInfo {
    private SchoolInfo schoolInfo;
    private List<StudentInfo> students;

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public List<StudentInfo> getStudents() {
        return students;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public void setStudents(List<StudentInfo> students) {
        this.students = students;
    }
}
