/*
 * Holds one bound student's school, class, name and identifiers, plus a selection flag, and
 * carries them between Android components as a Parcelable. Nine string fields go out through
 * writeToParcel and come back in the same order through the Parcel constructor, which CREATOR
 * calls. selected is not parcelled, so every unparcelled copy starts selected.
 * getUniqueIdentifyCode picks one identifier by which fields are filled, without looking at
 * checkType.
 */
package com.renvovan.soeasypay.business.me.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 学生信息
 */
public class StudentInfo implements Parcelable {
    /**
     * RelationManageFragment reads this to choose which identifier a list row shows;
     * getUniqueIdentifyCode does not consult it.
     */
    private String checkType;//校验类型 STUDENT_CODE、ID_NO 等，决定用哪个唯一标识
    private String schoolNo;//学校标号
    private String studentName;//学生姓名
    private String studentNo;//学生标号
    private String classGradeName;//学生班级
    private String schoolName;//学校名
    private String studentCard;//学生身份证号
    private String studentCode;//学生学号
    private String parentMobile;//绑定的手机号
    /**
     * Starts true for every constructor, the Parcel one included, because writeToParcel leaves it
     * out.
     */
    private boolean selected = true;//选择状态

    public StudentInfo() {
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getClassGradeName() {
        return classGradeName;
    }

    public String getParentMobile() {
        return parentMobile;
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

    /**
     * 依次返回非空的学生身份证号、手机号，否则返回学号
     */
    public String getUniqueIdentifyCode() {
        // TextUtils.isEmpty treats null and empty alike. With studentCard null, parentMobile "M1"
        // and studentCode "S1" the result is "M1". With both of the first two empty it is "S1", or
        // null if studentCode is null. The initial value is always overwritten.
        String code = "";
        if (!TextUtils.isEmpty(studentCard)) {
            code = studentCard;
        } else if (!TextUtils.isEmpty(parentMobile)) {
            code = parentMobile;
        } else {
            code = studentCode;
        }

        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setClassGradeName(String classGradeName) {
        this.classGradeName = classGradeName;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolNo(String schoolNo) {
        this.schoolNo = schoolNo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place but not the other shifts every later value into the wrong field.
     */
    protected StudentInfo(Parcel in) {
        this.schoolNo = in.readString();
        this.studentName = in.readString();
        this.studentNo = in.readString();
        this.classGradeName = in.readString();
        this.schoolName = in.readString();
        this.studentCard = in.readString();
        this.studentCode = in.readString();
        this.parentMobile = in.readString();
        this.checkType = in.readString();
    }

    /**
     * 只设置studentNo
     */
    public StudentInfo(String studentNo) {
        // Every other string stays null and selected stays true.
        this.studentNo = studentNo;
    }

    /**
     * Android looks up this static CREATOR field by name when rebuilding a StudentInfo from a
     * Parcel. newArray only allocates, so every slot starts null.
     */
    public static final Creator<StudentInfo> CREATOR = new Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // checkType is written last even though it is declared first, and the Parcel constructor
        // reads it last to match.
        dest.writeString(this.schoolNo);
        dest.writeString(this.studentName);
        dest.writeString(this.studentNo);
        dest.writeString(this.classGradeName);
        dest.writeString(this.schoolName);
        dest.writeString(this.studentCard);
        dest.writeString(this.studentCode);
        dest.writeString(this.parentMobile);
        dest.writeString(this.checkType);
    }
}
