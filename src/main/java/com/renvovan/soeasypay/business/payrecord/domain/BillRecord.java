/*
 * Holds one bill record and lets it travel between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so adding, removing
 * or reordering a field means changing both methods in step. The PayItem and UploadFileInfo lists
 * are written as typed lists and rebuilt through each element type's CREATOR. Setters store values
 * as given, except setBillType and setNper, which turn null into an empty string.
 */
package com.renvovan.soeasypay.business.payrecord.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvovan.startup.common.upload.domain.UploadFileInfo;

import java.util.List;

public class BillRecord implements Parcelable{
    private int id;// 账单记录ID
    private String userNo;//账单所属用户ID
    private String classGradeName;
    private double amount;//账单金额
    private String studentNo;
    private long billDate;// 账单时间
    private long gmtCreate;// 记录时间
    private int type;
    private String title;
    private String studentName;
    private String schoolNo;
    private String remark;//备注
    private String avatar;
    private String schoolName;
    private List<PayItem> payItems;// 账单条目
    private List<UploadFileInfo> pics; // 凭证图
    private int billRecordSource;
    private String userName;
    /**
     * An int code. EnumPayMentMethod.getPaymentMethod(int) turns such a code into its display
     * label and falls back to the OTHER label for codes it does not know.
     */
    private int paymentMethod;
    private String nper;
    private double totalServiceFee;
    private String billType;

    /**
     * Each read must match the type and position of the matching write in writeToParcel; a single
     * mismatch shifts every later read and corrupts the rest of the record. Strings and lists
     * written as null come back as null, because this path does not go through the setters that
     * replace null with an empty string.
     */
    protected BillRecord(Parcel in) {
        id = in.readInt();
        userNo = in.readString();
        classGradeName = in.readString();
        amount = in.readDouble();
        studentNo = in.readString();
        billDate = in.readLong();
        gmtCreate = in.readLong();
        type = in.readInt();
        title = in.readString();
        studentName = in.readString();
        schoolNo = in.readString();
        remark = in.readString();
        avatar = in.readString();
        schoolName = in.readString();
        // The lists are rebuilt through the element CREATORs, so PayItem and UploadFileInfo must
        // each write and read their own fields in a consistent order.
        payItems = in.createTypedArrayList(PayItem.CREATOR);
        pics = in.createTypedArrayList(UploadFileInfo.CREATOR);
        billRecordSource = in.readInt();
        userName = in.readString();
        paymentMethod = in.readInt();
        nper = in.readString();
        totalServiceFee = in.readDouble();
        billType = in.readString();
    }

    /**
     * Android looks up this public static final field by its exact name to rebuild BillRecord
     * objects and arrays from a Parcel.
     */
    public static final Creator<BillRecord> CREATOR = new Creator<BillRecord>() {
        @Override
        public BillRecord createFromParcel(Parcel in) {
            return new BillRecord(in);
        }

        @Override
        public BillRecord[] newArray(int size) {
            return new BillRecord[size];
        }
    };

    /**
     * Leaves every field at its default value: 0 for numbers and null for strings and lists. The
     * setters then fill in the fields.
     */
    public BillRecord() {
    }

    public double getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBillDate() {
        return billDate;
    }

    public int getBillRecordSource() {
        return billRecordSource;
    }

    public String getBillType() {
        return billType;
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning none of the written fields carries special contents such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(userNo);
        parcel.writeString(classGradeName);
        parcel.writeDouble(amount);
        parcel.writeString(studentNo);
        parcel.writeLong(billDate);
        parcel.writeLong(gmtCreate);
        parcel.writeInt(type);
        parcel.writeString(title);
        parcel.writeString(studentName);
        parcel.writeString(schoolNo);
        parcel.writeString(remark);
        parcel.writeString(avatar);
        parcel.writeString(schoolName);
        // Typed lists store only each element's own data and no class name, so the reading side
        // must use the same element type's CREATOR.
        parcel.writeTypedList(payItems);
        parcel.writeTypedList(pics);
        parcel.writeInt(billRecordSource);
        parcel.writeString(userName);
        parcel.writeInt(paymentMethod);
        parcel.writeString(nper);
        parcel.writeDouble(totalServiceFee);
        parcel.writeString(billType);
    }

    public String getClassGradeName() {
        return classGradeName;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public int getId() {
        return id;
    }

    public String getNper() {
        return nper;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show up in this
     * record. The list can be null.
     */
    public List<PayItem> getPayItems() {
        return payItems;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public List<UploadFileInfo> getPics() {
        return pics;
    }

    public String getRemark() {
        return remark;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolNo() {
        return schoolNo;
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

    public double getTotalServiceFee() {
        return totalServiceFee;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBillDate(long billDate) {
        this.billDate = billDate;
    }

    public void setBillRecordSource(int billRecordSource) {
        this.billRecordSource = billRecordSource;
    }

    public void setBillType(String billType) {
        // A null argument is stored as an empty string, so getBillType returns null only if the
        // value came from a Parcel or was never set.
        if(billType==null){
            billType = "";
        }
        this.billType = billType;
    }

    public void setClassGradeName(String classGradeName) {
        this.classGradeName = classGradeName;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNper(String nper) {
        // Works the same way as setBillType: null becomes an empty string. A value restored from a
        // Parcel skips this check.
        if(nper == null){
            nper = "";
        }
        this.nper = nper;
    }

    /**
     * Keeps the caller's list by reference. Later changes to that list are written out on the next
     * writeToParcel.
     */
    public void setPayItems(List<PayItem> payItems) {
        this.payItems = payItems;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPics(List<UploadFileInfo> pics) {
        this.pics = pics;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolNo(String schoolNo) {
        this.schoolNo = schoolNo;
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

    public void setTotalServiceFee(double totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
