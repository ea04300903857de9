package com.renvovan.image;

import com.renvovan.image.domain.PhotoFileModel;

import java.util.List;

/**
 * Receives a confirmed choice from ImageChooseActivity. Cancelling calls nothing.
 */
public interface ImageChooseCallback {

    /**
     * @param paths  the chosen file paths
     * @param photos the chosen photos of the folder shown last, in its order
     */
    void onImagesChosen(List<String> paths, List<PhotoFileModel> photos);
}
