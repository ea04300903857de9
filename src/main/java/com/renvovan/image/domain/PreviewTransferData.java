/*
 * Packs the state a preview screen needs so it can travel through a Parcel: a current position,
 * the full-size and thumbnail path lists, a save directory, and flags for showing a delete icon
 * and for saving. The two lists are stored and parcelled separately, and nothing in this class
 * ties their lengths or orders together. Getters and setters pass the list references themselves
 * rather than copies.
 */
package com.renvovan.image.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 预览功能的传输实体类
 */

public class PreviewTransferData implements Parcelable {
    /**
     * Stored as given, and this class makes no range check against either list.
     */
    private int curPosition;//当前位置
    private String appSaveImageDir;//本地保存图片的目录
    private boolean showDelete;    //是否显示删除图标
    private ArrayList<String> imageFilePathList;//原图片列表
    private ArrayList<String> imageThumbFilePathList;//缩略图片列表
    private boolean save;//是否需要保存

    public PreviewTransferData() {
    }

    /**
     * The read order must match writeToParcel: position, path list, directory, the two flag
     * bytes, then the thumbnail list.
     */
    protected PreviewTransferData(Parcel in) {
        curPosition = in.readInt();
        imageFilePathList = in.createStringArrayList();
        appSaveImageDir = in.readString();
        showDelete = in.readByte() != 0;
        save = in.readByte() != 0;
        // The thumbnail list is read last because writeToParcel writes it last. A null list
        // written there comes back as null.
        imageThumbFilePathList = in.createStringArrayList();
    }

    public static final Creator<PreviewTransferData> CREATOR = new Creator<PreviewTransferData>() {
        @Override
        public PreviewTransferData createFromParcel(Parcel in) {
            return new PreviewTransferData(in);
        }

        @Override
        public PreviewTransferData[] newArray(int size) {
            return new PreviewTransferData[size];
        }
    };

    public String getAppSaveImageDir() {
        return appSaveImageDir;
    }

    public int getCurPosition() {
        return curPosition;
    }


    public ArrayList<String> getImageFilePathList() {
        return imageFilePathList;
    }


    public ArrayList<String> getImageThumbFilePathList() {
        return imageThumbFilePathList;
    }

    public boolean isSave() {
        return save;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setAppSaveImageDir(String appSaveImageDir) {
        this.appSaveImageDir = appSaveImageDir;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }


    /**
     * Keeps the caller's list object, so later edits made by the caller show up here too.
     */
    public void setImageFilePathList(ArrayList<String> imageFilePathList) {
        this.imageFilePathList = imageFilePathList;
    }

    public void setImageThumbFilePathList(ArrayList<String> imageThumbFilePathList) {
        this.imageThumbFilePathList = imageThumbFilePathList;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(curPosition);
        dest.writeStringList(imageFilePathList);
        dest.writeString(appSaveImageDir);
        // Each flag takes one byte, with showDelete before save. Swapping these two writes without
        // also swapping the reads would exchange their values on the receiving side.
        dest.writeByte((byte) (showDelete ? 1 : 0));
        dest.writeByte((byte) (save ? 1 : 0));
        dest.writeStringList(imageThumbFilePathList);
    }
}
