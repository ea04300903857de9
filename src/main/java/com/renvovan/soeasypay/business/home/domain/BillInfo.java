/*
 * Holds one bill's details as a mutable bean with a no-arg constructor, getters and setters:
 * student and school identifiers, order and trade numbers, creation time, amounts, payment method
 * and a list of PayItem lines. It implements Parcelable so a bill can be passed between Android
 * components. writeToParcel flattens every field in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads the fields back in that same order. BillItem nests a BillInfo
 * inside its own parcel, and MultiBillInfo carries lists of them.
 */
package com.renvovan.soeasypay.business.home.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvovan.soeasypay.business.payrecord.domain.PayItem;

import java.util.List;

public class BillInfo implements Parcelable {
    /**
     * Numeric id, written and read as the first long of the parcel.
     */
    private long billId;
    private String studentName;
    private String studentNo;
    private String parentMobile;
    private String classGradeName;
    private String schoolName;
    private String schoolNo;
    private String tradeNo;
    private String orderNo;
    private String billNo;
    private String billRemark;
    private String title;
    private String studentCode;
    private String studentCard;
    private String userNo;
    /**
     * Creation time as a long; no unit conversion or formatting happens in this class.
     */
    private long gmtCreate;
    /**
     * Kept as a double, while totalServiceFee below is held as text; neither is parsed or rounded
     * here.
     */
    private double totalFee;
    /**
     * Nested line items; may be null, and writeTypedList and createTypedArrayList carry a null
     * list through the parcel as null.
     */
    private List<PayItem> payItems;
    private String paymentMethod;
    private String nper;
    private String totalServiceFee;
    /**
     * Plain int with no set of allowed values declared here; it is the last value in the parcel.
     */
    private int billType;

    /**
     * Leaves every reference field null and every number zero until the setters fill them.
     */
    public BillInfo(){

    }

    public long getBillId() {
        return billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillRemark() {
        return billRemark;
    }

    public int getBillType() {
        return billType;
    }

    public String getClassGradeName() {
        return classGradeName;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public String getNper() {
        return nper;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    /**
     * Returns the held list itself, so a caller's changes to it show up in this bill.
     */
    public List<PayItem> getPayItems() {
        return payItems;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolNo() {
        return schoolNo;
    }

    public String getStudentCard() {
        return studentCard;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public String getTotalServiceFee() {
        return totalServiceFee;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillRemark(String billRemark) {
        this.billRemark = billRemark;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public void setClassGradeName(String classGradeName) {
        this.classGradeName = classGradeName;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setNper(String nper) {
        this.nper = nper;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setPayItems(List<PayItem> payItems) {
        this.payItems = payItems;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolNo(String schoolNo) {
        this.schoolNo = schoolNo;
    }

    public void setStudentCard(String studentCard) {
        this.studentCard = studentCard;
    }

    public void setStudentCode(String studentCode) {
        this.studentCode = studentCode;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public void setTotalServiceFee(String totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    /**
     * Must read exactly the types and order that writeToParcel writes: a long, fourteen strings, a
     * long, a double, the typed list, three strings and an int. Adding, removing or reordering a
     * field in only one of the two methods shifts every later read and yields wrong values or a
     * read failure.
     */
    protected BillInfo(Parcel in) {
        billId = in.readLong();
        studentName = in.readString();
        studentNo = in.readString();
        parentMobile = in.readString();
        classGradeName = in.readString();
        schoolName = in.readString();
        schoolNo = in.readString();
        tradeNo = in.readString();
        orderNo = in.readString();
        billNo = in.readString();
        billRemark = in.readString();
        title = in.readString();
        studentCode = in.readString();
        studentCard = in.readString();
        userNo = in.readString();
        gmtCreate = in.readLong();
        totalFee = in.readDouble();
        // Rebuilds each element with PayItem.CREATOR, so PayItem's own write and read order must
        // match as well.
        payItems = in.createTypedArrayList(PayItem.CREATOR);
        paymentMethod = in.readString();
        nper = in.readString();
        totalServiceFee = in.readString();
        billType = in.readInt();
    }

    /**
     * Used by Parcel reads such as readParcelable to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<BillInfo> CREATOR = new Creator<BillInfo>() {
        @Override
        public BillInfo createFromParcel(Parcel in) {
            return new BillInfo(in);
        }

        @Override
        public BillInfo[] newArray(int size) {
            return new BillInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; keep the two methods in step
     * whenever a field changes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(billId);
        dest.writeString(studentName);
        dest.writeString(studentNo);
        dest.writeString(parentMobile);
        dest.writeString(classGradeName);
        dest.writeString(schoolName);
        dest.writeString(schoolNo);
        dest.writeString(tradeNo);
        dest.writeString(orderNo);
        dest.writeString(billNo);
        dest.writeString(billRemark);
        dest.writeString(title);
        dest.writeString(studentCode);
        dest.writeString(studentCard);
        dest.writeString(userNo);
        dest.writeLong(gmtCreate);
        dest.writeDouble(totalFee);
        // Writes the list length followed by each PayItem's own data, or a null marker when the
        // list is null.
        dest.writeTypedList(payItems);
        dest.writeString(paymentMethod);
        dest.writeString(nper);
        dest.writeString(totalServiceFee);
        dest.writeInt(billType);
    }
}
