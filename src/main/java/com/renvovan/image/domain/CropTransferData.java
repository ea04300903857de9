/*
 * Holds the inputs of a crop step and moves them through a Parcel: a source path, a target name
 * and path, whether the image came from the camera, a quality value and a rotation in degrees.
 * Values are written and read strictly by position, so any new field must go in the same place in
 * both writeToParcel and the Parcel constructor.
 */
package com.renvovan.image.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪功能实体类
 */

public class CropTransferData implements Parcelable {

    private String srcImagePath;//源图片路径
    private String destImageName;//新图片名称
    private String destImagePath;//新图片路径(原图路径)
    /**
     * These defaults apply only to objects made with the no-argument constructor, because the
     * Parcel constructor overwrites them. quality has no initializer, so it starts at 0.
     */
    private boolean camera=false;//是否来自相机的拍照
    private int quality;//图片质量
    private int degree=0;//请求旋转角度

    public CropTransferData() {
    }

    /**
     * Mirrors writeToParcel: three strings, then one flag byte, then quality and degree as ints.
     */
    protected CropTransferData(Parcel in) {
        srcImagePath = in.readString();
        destImageName = in.readString();
        destImagePath = in.readString();
        camera = in.readByte() != 0;
        quality = in.readInt();
        degree = in.readInt();
    }

    public static final Creator<CropTransferData> CREATOR = new Creator<CropTransferData>() {
        @Override
        public CropTransferData createFromParcel(Parcel in) {
            return new CropTransferData(in);
        }

        @Override
        public CropTransferData[] newArray(int size) {
            return new CropTransferData[size];
        }
    };

    public int getDegree() {
        return degree;
    }

    public String getDestImageName() {
        return destImageName;
    }

    public String getDestImagePath() {
        return destImagePath;
    }

    public int getQuality() {
        return quality;
    }

    public String getSrcImagePath() {
        return srcImagePath;
    }

    public boolean isCamera() {
        return camera;
    }


    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }


    public void setDestImageName(String destImageName) {
        this.destImageName = destImageName;
    }

    public void setDestImagePath(String destImagePath) {
        this.destImagePath = destImagePath;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setSrcImagePath(String srcImagePath) {
        this.srcImagePath = srcImagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(srcImagePath);
        dest.writeString(destImageName);
        dest.writeString(destImagePath);
        // The boolean is stored as a single byte, 1 or 0, because it is read back by comparing
        // that byte with zero.
        dest.writeByte((byte) (camera ? 1 : 0));
        dest.writeInt(quality);
        dest.writeInt(degree);
    }
}
