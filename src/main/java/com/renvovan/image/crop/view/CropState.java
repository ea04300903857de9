/*
 * Holds one crop session on a CropImageView: the bitmap being cropped and the chosen frame. The
 * constructor registers the state with the view, and startCrop hands a bitmap to the view and
 * picks its first frame. rotate turns the bitmap on a worker thread and restarts the crop on the
 * handler's thread. cropBitmap cuts the frame out of the current bitmap.
 */
package com.renvovan.image.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;

/**
 * State of one crop session on a CropImageView: the bitmap being cropped and the chosen frame.
 * While busy (a rotation in progress) the view ignores touches. Handler messages 2000 and 2001 ask
 * the screen to show and hide its spinner.
 */
public class CropState {
    public static final int MSG_SHOW_PROGRESS = 2000;
    public static final int MSG_HIDE_PROGRESS = 2001;

    /** True while a rotation is being worked out. */
    public boolean busy = false;
    /** True while the user is still choosing among several frames. */
    public boolean selectingRect = false;
    /** The frame that is cropped. */
    public CropRect selectedRect;

    private final Context context;
    private final CropImageView view;
    private final Handler handler;
    private Bitmap bitmap;

    public CropState(Context context, CropImageView view, Handler handler) {
        this.context = context;
        this.view = view;
        this.handler = handler;
        view.setCropImage(this);
    }

    /**
     * Shows the bitmap with a centred square frame.
     */
    public void startCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap is still stored, so rotate and cropBitmap then do nothing until a real one
        // arrives.
        if (bitmap == null) {
            return;
        }
        view.initCrop(bitmap);
        selectingRect = false;
        selectedRect = view.cropRects.isEmpty() ? null : view.cropRects.get(0);
    }

    /**
     * Turns the image clockwise by degree off the main thread and starts the crop again on the
     * turned image. Ignored while another turn is in progress.
     */
    public void rotate(final int degree) {
        if (busy || bitmap == null) {
            return;
        }
        // busy is set here and cleared only in the posted runnable, so a second rotate in between
        // is dropped.
        busy = true;
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap turned = null;
                try {
                    Matrix m = new Matrix();
                    m.postRotate(degree);
                    turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // If memory runs out, result is null: the old image stays shown, but busy is still
                // cleared and the spinner hidden.
                final Bitmap result = turned;
                // startCrop and the busy flag are touched back on the handler's thread, not on the
                // worker.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            startCrop(result);
                        }
                        busy = false;
                        handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
                    }
                });
            }
        }).start();
    }

    /**
     * The part of the bitmap inside the selected frame, or null when nothing is being cropped.
     */
    public Bitmap cropBitmap() {
        if (bitmap == null || selectedRect == null) {
            return null;
        }
        RectF r = selectedRect.cropRect;
        // Clamps the frame to the bitmap. Example on 1000x800 with the frame (-5.4, 790, 300,
        // 850): left 0, top 790, width 305, height min(60, 800 - 790) = 10; the max with 1 keeps
        // createBitmap from getting a zero size.
        int left = Math.max(0, Math.min(Math.round(r.left), bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(Math.round(r.top), bitmap.getHeight() - 1));
        int width = Math.max(1, Math.min(Math.round(r.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(r.height()), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
