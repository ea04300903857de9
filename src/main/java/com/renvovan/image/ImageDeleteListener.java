/*
 * Receives the image paths that remain after the preview deletes one.
 */
package com.renvovan.image;

import java.util.List;

/**
 * Told by ImagePreviewActivity which images are left after a delete, and again on leaving.
 */
public interface ImageDeleteListener {

    void onImageListChanged(List<String> paths);
}
