/*
 * Holds one child's record (name, id, school, class, an identification string with its type code,
 * and an icon URL) and lets Android pass it between components as a Parcelable. writeToParcel and
 * the protected Parcel constructor must handle the fields in the same order, and CREATOR rebuilds
 * instances through that constructor. The four-argument constructor fills className and childIcon
 * with fixed literal values rather than taking them as arguments.
 */
package com.renvovan.soeasypay.business.bindchild.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildInfo implements Parcelable {
    private String childName;
    private int childId;
    private String schoolName;
    private String identify;
    private String childIcon;
    private String className;
    /**
     * Starts at 0 after either public constructor unless a value is passed or set, and the Parcel
     * constructor overwrites it.
     */
    private int identifyType=0;

    public ChildInfo() {
    }


    /**
     * childId is not a parameter here, so it stays 0 until setChildId is called.
     */
    public ChildInfo(String childName, String schoolName, String identify, int identifyType) {
        this.childName = childName;
        this.schoolName = schoolName;
        this.identify = identify;
        this.className="一年级二班";
        this.identifyType = identifyType;
        childIcon="http://cdn.example/default-child-icon.jpg";
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getChildIcon() {
        return childIcon;
    }

    public void setChildIcon(String childIcon) {
        this.childIcon = childIcon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getIdentifyType() {
        return identifyType;
    }

    public void setIdentifyType(int identifyType) {
        this.identifyType = identifyType;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in this order: string, int, then four strings, then an int.
        // ChildInfo(Parcel) reads them in the same order, so adding or moving a field here without
        // the same change there shifts every later value.
        dest.writeString(this.childName);
        dest.writeInt(this.childId);
        dest.writeString(this.schoolName);
        dest.writeString(this.identify);
        dest.writeString(this.childIcon);
        dest.writeString(this.className);
        dest.writeInt(this.identifyType);
    }

    /**
     * Mirrors writeToParcel step for step, and CREATOR calls it to rebuild an instance.
     */
    protected ChildInfo(Parcel in) {
        this.childName = in.readString();
        this.childId = in.readInt();
        this.schoolName = in.readString();
        this.identify = in.readString();
        this.childIcon = in.readString();
        this.className = in.readString();
        this.identifyType = in.readInt();
    }

    public static final Creator<ChildInfo> CREATOR = new Creator<ChildInfo>() {
        @Override
        public ChildInfo createFromParcel(Parcel source) {
            return new ChildInfo(source);
        }

        @Override
        public ChildInfo[] newArray(int size) {
            // The array slots start null, and the framework fills them.
            return new ChildInfo[size];
        }
    };
}
