/*
 * Carries image-picking settings (a selection limit, the already chosen paths, a crop flag and a
 * save directory) between Android components by flattening them into a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order, because a Parcel is read back by
 * position, not by name.
 */
package com.renvovan.image.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChooseTransferData implements Parcelable {
    private int maxCount;//最大选择数量
    private ArrayList<String> selectedPhoto;//已经选择的图片列表
    private boolean crop = false;//是否需要对图片进行裁剪
    private String appSaveImageDir;//本地保存图片的目录

    public ChooseTransferData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and the crop flag comes back
     * true for any nonzero byte.
     */
    protected ChooseTransferData(Parcel in) {
        maxCount = in.readInt();
        selectedPhoto = in.createStringArrayList();
        crop = in.readByte() != 0;
        appSaveImageDir = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds the object from a Parcel,
     * so it has to stay public, static and final.
     */
    public static final Creator<ChooseTransferData> CREATOR = new Creator<ChooseTransferData>() {
        @Override
        public ChooseTransferData createFromParcel(Parcel in) {
            return new ChooseTransferData(in);
        }

        @Override
        public ChooseTransferData[] newArray(int size) {
            return new ChooseTransferData[size];
        }
    };

    public String getAppSaveImageDir() {
        return appSaveImageDir;
    }

    public int getMaxCount() {
        return maxCount;
    }


    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it also change
     * this object's selection.
     */
    public ArrayList<String> getSelectedPhoto() {
        return selectedPhoto;
    }


    public boolean isCrop() {
        return crop;
    }


    public void setAppSaveImageDir(String appSaveImageDir) {
        this.appSaveImageDir = appSaveImageDir;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSelectedPhoto(ArrayList<String> selectedPhoto) {
        this.selectedPhoto = selectedPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxCount);
        dest.writeStringList(selectedPhoto);
        dest.writeByte((byte) (crop ? 1 : 0));
        dest.writeString(appSaveImageDir);
    }
}
