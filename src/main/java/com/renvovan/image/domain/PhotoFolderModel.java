/*
 * Describes one photo folder for the folder list: its name, absolute path, cover photo path and
 * photo count, filled in by PhotoLoader.getPhotoFolders.
 */
package com.renvovan.image.domain;

/**
 * One folder of photos. An empty path stands for all photos.
 */
public class PhotoFolderModel {
    /**
     * Only the last path segment, as File.getName gives it.
     */
    private String imageFolderName;
    private String imageFolderPath;
    /** Path of the photo shown for the folder. */
    private String imageFolderLogo;
    /**
     * Starts at 0; getPhotoFolders adds one for each photo found directly in the folder, the cover
     * included.
     */
    private int imageCount;

    public PhotoFolderModel() {
    }

    public String getImageFolderName() {
        return imageFolderName;
    }

    public void setImageFolderName(String imageFolderName) {
        this.imageFolderName = imageFolderName;
    }

    public String getImageFolderPath() {
        return imageFolderPath;
    }

    public void setImageFolderPath(String imageFolderPath) {
        this.imageFolderPath = imageFolderPath;
    }

    public String getImageFolderLogo() {
        return imageFolderLogo;
    }

    public void setImageFolderLogo(String imageFolderLogo) {
        this.imageFolderLogo = imageFolderLogo;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
