/*
 * Draws crop rectangles over a zoomable image and turns touches into selecting, moving or resizing
 * them. It keeps each rect's matrix in step with the image: translate shifts every rect's matrix
 * by the same amount, while zoomAt and onLayout copy the image matrix into them. setCropImage must
 * be called before touches arrive, because onTouchEvent reads the CropState busy and selectingRect
 * flags. In selecting mode a touch focuses the rect under the finger and lifting hides the others.
 * Otherwise a press picks a handle that moves drag, and on release the rect is zoomed so it fills
 * about 60 percent of the view.
 */
package com.renvovan.image.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 带裁剪框、可缩放的图片视图
 */
public class CropImageView extends ImageViewTouchBase {
	/**
	 * Drawn in list order by onDraw, and setCropRect replaces the whole list with a single rect.
	 */
	public ArrayList<CropRect> cropRects = new ArrayList<CropRect>();
	
	public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the rect being dragged between a press and a release, together with the handle code
     * from getHit and the last touch point.
     */
    CropRect activeRect = null;
    int touchHandle;
    float downX, downY;
    
    private CropState cropState;

    /**
     * Clears focus on every rect, then focuses only the first one whose hit code is not HIT_NONE.
     */
    private void selectRectAt(MotionEvent event) {
        for (int i = 0; i < cropRects.size(); i++) {
            CropRect rect = cropRects.get(i);
            rect.setFocus(false);
            rect.invalidate();
        }

        for (int i = 0; i < cropRects.size(); i++) {
            CropRect rect = cropRects.get(i);
            int response = rect.getHit(event.getX(), event.getY());
            if (response != CropRect.HIT_NONE) {
                if (!rect.hasFocus()) {
                    rect.setFocus(true);
                    rect.invalidate();
                }
                // Stopping at the first hit keeps at most one rect focused when rects overlap.
                break;
            }
        }
        invalidate();
    }

    /**
     * A rect past the left or top edge gives a positive shift; past the right or bottom edge gives
     * a negative one. Left and top take precedence. Example: rect left -20 gives deltaX 20.
     */
    private void keepInBounds(CropRect rect) {
        Rect imageRect = rect.drawRect;
        int deltaX = Math.max(0, -imageRect.left);
        int deltaXRight = Math.min(0, getWidth() - imageRect.right);
        int deltaY = Math.max(0, -imageRect.top);
        int deltaYBottom = Math.min(0, getHeight() - imageRect.bottom);

        deltaX = deltaX == 0 ? deltaXRight : deltaX;
        deltaY = deltaY == 0 ? deltaYBottom : deltaY;

        if (deltaX != 0 || deltaY != 0) {
            translateImage(deltaX, deltaY);
        }
    }

    /**
     * Targets the scale at which the rect spans 60 percent of the view in its tighter dimension,
     * never below 1. Example: a 1000x800 view and a 200x200 rect at scale 1 give ratios 3.0 and
     * 2.4, so the target is 2.4. The zoom animates over 300 ms only when it changes the scale by
     * more than 10 percent of the target. The image is then pushed back so the rect stays in view.
     */
    private void zoomToRect(CropRect rect) {
        Rect r = rect.drawRect;
        float rectWidth = r.width();
        float rectHeight = r.height();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float ratioX = viewWidth / rectWidth * 0.6F;
        float ratioY = viewHeight / rectHeight * 0.6F;
        float finalRatio = Math.min(ratioX, ratioY);
        float ratio = Math.max(1.0F, finalRatio * getScale());
        if (((Math.abs(ratio - getScale())) / ratio) > 0.1) {
            // The zoom centre is the rect's centre in image coordinates, mapped into view
            // coordinates.
            float[] coordinates = new float[]{rect.cropRect.centerX(), rect.cropRect.centerY()};
            getImageMatrix().mapPoints(coordinates);
            animateZoom(ratio, coordinates[0], coordinates[1], 300F);
        }
        keepInBounds(rect);
    }

    @Override
    protected void translate(float deltaX, float deltaY) {
        // Applies the same shift to each rect's matrix, so the rects move with the picture.
        super.translate(deltaX, deltaY);
        for (int i = 0; i < cropRects.size(); i++) {
            CropRect r = cropRects.get(i);
            r.matrix.postTranslate(deltaX, deltaY);
            r.invalidate();
        }
    }

    @Override
    protected void zoomAt(float scale, float centerX, float centerY) {
        super.zoomAt(scale, centerX, centerY);
        for (CropRect cropRect : cropRects) {
            // Each rect's matrix is replaced by the current image matrix rather than scaled, so it
            // matches the picture after the zoom.
            cropRect.matrix.set(getImageMatrix());
            cropRect.invalidate();
        }
    }

    /**
     * Starts with one square crop rect, centred in the image, whose side is four fifths of the
     * shorter image side in integer math. Example: a 1000x600 image gives side 480 at x 260 and y
     * 60.
     */
    public void initCrop(Bitmap bmp) {
        setImageBitmap(bmp);
        setBitmap(bmp, true);
        setImageMatrix(getImageViewMatrix());
        int width = displayState.getWidth();
        int height = displayState.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);
        int d = Math.min(width, height);
        int cropWidth = (d * 4) / 5;
        int x = (width - cropWidth) / 2;
        int y = (height - cropWidth) / 2;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropWidth);
        CropRect rect = new CropRect(this);
        rect.setup(getImageViewMatrix(), imageRect, cropRect, false, true);
        rect.setFocus(true);
        setCropRect(rect);
        zoomToRect(rect);
        // Mode None means no drag is in progress until a touch picks a handle.
        rect.setMode(CropRect.ModifyMode.None);
        center(true, true);
        invalidate();
    }

    public void setCropRect(CropRect r) {
        cropRects.clear();
        cropRects.add(r);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < cropRects.size(); i++) {
            CropRect r = cropRects.get(i);
            r.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rect matrices are refreshed only once a bitmap is set, and only the focused rect is
        // zoomed to after a layout change.
        if (displayState.getBitmap() != null) {
            for (CropRect cropRect : cropRects) {
                cropRect.matrix.set(getImageMatrix());
                cropRect.invalidate();
                if (cropRect.focused) {
                    zoomToRect(cropRect);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Returning false on a press means the view gets no further events of that gesture while
    	// CropState is busy.
    	if(cropState.busy){
    		return false;
    	}
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cropState.selectingRect ) {
                    selectRectAt(event);
                } else {
                    // A press in normal mode records the first rect whose hit code is not
                    // HIT_NONE. A press outside every rect leaves activeRect null, so the
                    // following moves do nothing.
                    for (int i = 0; i < cropRects.size(); i++) {
                        CropRect cropRect = cropRects.get(i);
                        int response = cropRect.getHit(event.getX(), event.getY());
                        if (response != CropRect.HIT_NONE) {
                            touchHandle = response;
                            activeRect = cropRect;
                            downX = event.getX();
                            downY = event.getY();
                            // HIT_MOVE 表示按在裁剪框内部：整体移动，否则拖动边缘缩放
                            activeRect.setMode(response == CropRect.HIT_MOVE ? CropRect.ModifyMode.Move : CropRect.ModifyMode.Grow);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cropState.selectingRect ) {
                    // A release in selecting mode makes the focused rect the selected one, hides
                    // every other rect, zooms to it and leaves selecting mode. The early return
                    // skips the reset of activeRect and the re-centring below.
                    for (int i = 0; i < cropRects.size(); i++) {
                        CropRect cropRect = cropRects.get(i);
                        if (cropRect.hasFocus()) {
                        	cropState.selectedRect = cropRect;
                            for (int j = 0; j < cropRects.size(); j++) {
                                if (j != i) {
                                    cropRects.get(j).setHidden(true);
                                }
                            }
                            zoomToRect(cropRect);
                            cropState.selectingRect = false;
                            return true;
                        }
                    }
                } else {
                    if (activeRect != null) {
                        zoomToRect(activeRect);
                        activeRect.setMode(CropRect.ModifyMode.None);
                    }
                }
                activeRect = null;
                break;
            case MotionEvent.ACTION_MOVE:
            	if(cropState.selectingRect){
            		selectRectAt(event);
            	}else{
            		if (activeRect != null) {
                        // Deltas are measured from the previous event rather than the press,
                        // because downX and downY advance after each call.
                        activeRect.handleMotion(touchHandle, event.getX() - downX, event.getY() - downY);
                        downX = event.getX();
                        downY = event.getY();
                        // Pushes the image back if the drag moved the rect past an edge of the
                        // view.
                        keepInBounds(activeRect);
                    }
            	}
                break;
        }

        // Presses are not re-centred, but every move and normal-mode release is, including moves
        // in selecting mode.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
            	center(true, true);
                break;
        }
        return true;
    }

    /**
     * Must be called before the first touch, because onTouchEvent reads the CropState's fields
     * directly.
     */
    public void setCropImage(CropState cropState) {
    	this.cropState = cropState;
    }
}
