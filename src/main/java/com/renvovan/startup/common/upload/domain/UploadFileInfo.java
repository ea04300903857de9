/*
 * Holds the two strings an upload returns and carries them through a Parcel, so the result can
 * travel in an Intent or Bundle.
 */
package com.renvovan.startup.common.upload.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded file: the key the server knows it by and the address it is served at.
 */
public class UploadFileInfo implements Parcelable {
    private String fileKey;
    private String fileUrl;

    public UploadFileInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, fileKey then fileUrl; changing one order
     * without the other swaps the two fields.
     */
    protected UploadFileInfo(Parcel in) {
        fileKey = in.readString();
        fileUrl = in.readString();
    }

    /**
     * Required by Parcelable for rebuilding single instances and typed arrays from a Parcel.
     */
    public static final Creator<UploadFileInfo> CREATOR = new Creator<UploadFileInfo>() {
        @Override
        public UploadFileInfo createFromParcel(Parcel in) {
            return new UploadFileInfo(in);
        }

        @Override
        public UploadFileInfo[] newArray(int size) {
            return new UploadFileInfo[size];
        }
    };

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileKey);
        dest.writeString(fileUrl);
    }
}
