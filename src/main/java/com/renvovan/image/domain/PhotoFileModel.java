/*
 * Holds one photo's file path and its ticked state; PhotoLoader fills only the path.
 */
package com.renvovan.image.domain;

import java.io.Serializable;

/**
 * One photo in the picker grid. Serializable, since lists of it travel as intent extras.
 */
public class PhotoFileModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialised instances readable across builds of this class.
     */
    private static final long serialVersionUID = 1L;

    private String imagePath;
    private boolean imageSelected;

    public PhotoFileModel() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean getImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(boolean imageSelected) {
        this.imageSelected = imageSelected;
    }
}
