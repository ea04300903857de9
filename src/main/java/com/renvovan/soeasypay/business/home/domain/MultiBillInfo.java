/*
 * Groups two lists in one object: bills per student as BillInfo and the user's bill records as
 * BillRecord. Neither list is copied or checked for null, and the getters return the stored
 * references.
 */
package com.renvovan.soeasypay.business.home.domain;

import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;

import java.util.List;

public class MultiBillInfo {
    private List<BillInfo> studentBills;
    private List<BillRecord> userBillRecords;

    public MultiBillInfo(){

    }

    public List<BillInfo> getStudentBills() {
        return studentBills;
    }

    public List<BillRecord> getUserBillRecords() {
        return userBillRecords;
    }

    public void setStudentBills(List<BillInfo> studentBills) {
        this.studentBills = studentBills;
    }

    public void setUserBillRecords(List<BillRecord> userBillRecords) {
        this.userBillRecords = userBillRecords;
    }
}
