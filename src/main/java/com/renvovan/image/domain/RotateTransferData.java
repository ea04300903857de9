/*
 * Carries a rotate request through a Parcel so another component can rebuild it: an input path, an
 * output path, a storage directory and an angle in degrees. Writing and reading follow the same
 * order, three strings and then one int.
 */
package com.renvovan.image.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class RotateTransferData implements Parcelable {
    /**
     * The empty-string defaults apply only to the no-argument constructor. The Parcel constructor
     * replaces them with whatever was written, including null if a setter stored null.
     */
    private String strInputFilePath = "";//输入文件路径
    private String strOutputFilePath = "";//输出文件路径
    private String appSaveImageDir = "";//智能设备存储的文件目录
    /**
     * Stored as a raw int, and nothing here limits it to a range or to multiples of 90.
     */
    private int degree = 0;//旋转角度

    public RotateTransferData() {
    }

    protected RotateTransferData(Parcel in) {
        strInputFilePath = in.readString();
        strOutputFilePath = in.readString();
        appSaveImageDir = in.readString();
        degree = in.readInt();
    }

    public static final Creator<RotateTransferData> CREATOR = new Creator<RotateTransferData>() {
        @Override
        public RotateTransferData createFromParcel(Parcel in) {
            return new RotateTransferData(in);
        }

        @Override
        public RotateTransferData[] newArray(int size) {
            return new RotateTransferData[size];
        }
    };

    public String getAppSaveImageDir() {
        return appSaveImageDir;
    }

    public int getDegree() {
        return degree;
    }

    public String getStrInputFilePath() {
        return strInputFilePath;
    }

    public String getStrOutputFilePath() {
        return strOutputFilePath;
    }

    public void setAppSaveImageDir(String appSaveImageDir) {
        this.appSaveImageDir = appSaveImageDir;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setStrInputFilePath(String strInputFilePath) {
        this.strInputFilePath = strInputFilePath;
    }

    public void setStrOutputFilePath(String strOutputFilePath) {
        this.strOutputFilePath = strOutputFilePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted, so every field is written the same way whatever the caller passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strInputFilePath);
        dest.writeString(strOutputFilePath);
        dest.writeString(appSaveImageDir);
        dest.writeInt(degree);
    }
}
