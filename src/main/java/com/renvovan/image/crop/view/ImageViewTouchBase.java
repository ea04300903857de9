/*
 * Shows a bitmap through a display matrix made of two parts: a base matrix that rotates the bitmap
 * and fits it into the view, and a supplementary matrix that holds zoom and pan. zoomAt,
 * translateImage and center change only the supplementary matrix and then push the combined
 * product with setImageMatrix. If a bitmap is set before the view has a width, the call is stored
 * and replayed from onLayout, which also rebuilds the base matrix for the new size. Replacing a
 * bitmap hands the previous one to the optional RecycleListener.
 */
package com.renvovan.image.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * 支持缩放、平移的 ImageView 基类，
 * 由基础 matrix 与附加 matrix 组合得到显示用的 matrix
 * */
public abstract class ImageViewTouchBase extends ImageView {
	/**
	 * The fitting matrix is rebuilt from the view size, while suppMatrix carries zoom and pan and
	 * survives layout changes unless a bitmap is set with reset.
	 */
	protected Matrix matrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	/**
	 * Reused by getImageViewMatrix, so the matrix it returns is overwritten by the next call.
	 */
	private final Matrix temp = new Matrix();
	private final float[] matrixValues = new float[9];
	public final DisplayState displayState = new DisplayState(null);
	
	
	/**
	 * Stays -1 until onLayout sets it, and getMaxScale divides by it.
	 */
	int viewWidth = -1;
	int viewHeight = -1;
	private Runnable pendingLayoutTask = null;// 视图尚未布局时，延后到 onLayout 执行
	protected int displayMode = 0;
	protected Handler handler = new Handler();
	/**
	 * Upper limit on the scale that zoomAt accepts, taken from getMaxScale each time a bitmap is
	 * set.
	 */
	float baseScale;
	private RecycleListener recycler;

	public interface RecycleListener {
		/**
		 * @param p_bitmap	被回收的bitmap
		 */
		void onRecycle(Bitmap p_bitmap);
	}

	public ImageViewTouchBase(Context context, AttributeSet p_attrs) {
		super(context, p_attrs);
		init();
	}

	public ImageViewTouchBase(Context context) {
		super(context);
		init();
	}

	/**
	 * The previous bitmap goes to the recycler only when it differs from the new one, so setting
	 * the same bitmap again does not pass it on.
	 */
	private void setBitmapInternal(Bitmap p_bitmap, int p_rotation) {
		super.setImageBitmap(p_bitmap);
		Drawable d = getDrawable();
		if (d != null) {
			d.setDither(true);
		}
		Bitmap old = displayState.getBitmap();
		displayState.setBitmap(p_bitmap);
		displayState.setRotation(p_rotation);
		if (old != null && old != p_bitmap && recycler != null) {
			recycler.onRecycle(old);
		}
	}

	/**
	 * Fits the rotated bitmap inside the view, never enlarging it more than twice, then centres
	 * it. Example: a 540x480 image in a 1080x1920 view gives scales 2.0 and 4.0 capped to 2.0, so
	 * the scale is 2 and the offsets are 0 and 480.
	 */
	private void setBaseMatrix(DisplayState state, Matrix p_matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float imageWidth = state.getWidth();
		float imageHeight = state.getHeight();
		p_matrix.reset();
		float widthScale = Math.min(viewWidth / imageWidth, 2.0f);
		float heightScale = Math.min(viewHeight / imageHeight, 2.0f);
		float scale = Math.min(widthScale, heightScale);
		// Rotation comes first, so the scale and offsets act on the rotated image.
		p_matrix.postConcat(state.getRotateMatrix());
		p_matrix.postScale(scale, scale);
		float tw = (viewWidth - imageWidth * scale) / 2.0f;
		float th = (viewHeight - imageHeight * scale) / 2.0f;
		p_matrix.postTranslate(tw, th);
	}


	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}


	protected float getMatrixScale(Matrix p_matrix) {
		// Index 0 of a Matrix's values is its x scale, which is read as the zoom.
		return getMatrixValue(p_matrix, 0);
	}
	protected float getMatrixValue(Matrix p_matrix, int p_whichValue) {
		p_matrix.getValues(matrixValues);
		return matrixValues[p_whichValue];
	}

	public void clearBitmap() {
		setBitmap(null, true);
	}

	protected void zoomToCenter(float p_scale) {
		zoomAt(p_scale, getWidth() / 2.0F, getHeight() / 2.0F);
	}

	protected void translate(float p_deltaX, float p_deltaY) {
		suppMatrix.postTranslate(p_deltaX, p_deltaY);
	}

	/**
	 * @param p_scale   目标缩放级别
	 * @param p_centerX	中心位置X
	 * @param p_centerY	中心位置Y
	 */
	protected void zoomAt(float p_scale, float p_centerX, float p_centerY) {
		// Caps the request at baseScale, then scales by its ratio to the current zoom about the
		// given point. Example: a current zoom of 2 and a request of 3 give a factor of 1.5.
		p_scale = p_scale > baseScale ? baseScale : p_scale;
		float sc = p_scale / getScale();
		suppMatrix.postScale(sc, sc, p_centerX, p_centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	protected void animateZoom(final float p_scale, final float p_centerX, final float p_centerY, final float p_durationms) {
		// The scale grows linearly in time. Each frame posted to the handler computes the scale
		// for the milliseconds elapsed, capped at the duration, so the last frame asks for exactly
		// p_scale.
		final float incrementPerMs = (p_scale - getScale()) / p_durationms;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(p_durationms, now - startTime);
				float target = oldScale + (incrementPerMs * currentMs);
				zoomAt(target, p_centerX, p_centerY);
				if (currentMs < p_durationms) {
					handler.post(this);
				}
			}
		});
	}

	
	
	/**
	 * 设置Bitmap
	 */
	public void setBitmap(Bitmap p_bitmap, boolean p_reset) {
		setBitmapWithMatrix(new DisplayState(p_bitmap), p_reset);
	}
	
	/**
	 * 设置图片；视图尚未布局时延后到 onLayout 再设置
	 */
	public void setBitmapWithMatrix(final DisplayState p_state, final boolean p_reset) {
		// Only the latest postponed call is kept, because a newer one replaces an earlier pending
		// task.
		if (getWidth() <= 0) {
			pendingLayoutTask = new Runnable() {
				@Override
				public void run() {
					setBitmapWithMatrix(p_state, p_reset);
				}
			};
			return;
		}
		
		if (p_state.getBitmap() != null) {
			setBaseMatrix(p_state, matrix);
			setBitmapInternal(p_state.getBitmap(), p_state.getRotation());
		} else {
			// A null bitmap clears the base matrix and the shown image.
			matrix.reset();
			setImageBitmap(null);
		}
		// Without reset, the current zoom and pan carry over to the new bitmap.
		if (p_reset) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
		// Depends on viewWidth and viewHeight, which onLayout sets.
		baseScale = getMaxScale();
	}

	/**
	 * 居中操作
	 */
	public void center(boolean p_horizontal, boolean p_vertical) {
		// On each requested axis, an image smaller than the view is centred, while a larger one
		// first closes a gap at the top or left, then at the bottom or right. Example: a view
		// height of 1000 and an image height of 600 with top 100 give deltaY (1000-600)/2-100 =
		// 100.
		if (displayState.getBitmap() == null) {
			return;
		}
		Matrix m = getImageViewMatrix();
		RectF boundingRect = new RectF(0, 0, displayState
				.getBitmap().getWidth(), displayState
				.getBitmap().getHeight());
		m.mapRect(boundingRect);
		float height = boundingRect.height();
		float width = boundingRect.width();
		float deltaX = 0, deltaY = 0;
		if (p_vertical) {
			int viewHeight = getHeight();
			if (height < viewHeight) {
				deltaY = (viewHeight - height) / 2 - boundingRect.top;
			} else if (boundingRect.top > 0) {
				deltaY = -boundingRect.top;
			} else if (boundingRect.bottom < viewHeight) {
				deltaY = getHeight() - boundingRect.bottom;
			}
		}
		if (p_horizontal) {
			int viewWidth = getWidth();
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - boundingRect.left;
			} else if (boundingRect.left > 0) {
				deltaX = -boundingRect.left;
			} else if (boundingRect.right < viewWidth) {
				deltaX = viewWidth - boundingRect.right;
			}
		}
		translate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	protected float getMaxScale() {
		if (displayState.getBitmap() != null) {
			// The limit is four times the larger ratio of image size to view size, and at least 1.
			// Example: a 2000x1000 image in a 1000x1000 view gives ratios 2 and 1, so the limit is
			// 8.
			float fw = (float) displayState.getWidth() / (float) viewWidth;
			float fh = (float) displayState.getHeight() / (float) viewHeight;
			float max = Math.max(fw, fh) * 4;
			if (max < 1) {
				max = 1;
			}
			return max;
		}
		return 1F;
	}

	protected void translateImage(float p_deltaX, float p_deltaY) {
		translate(p_deltaX, p_deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * The base matrix comes first and the supplementary one after, so zoom and pan act in view
	 * coordinates after the fit.
	 */
	protected Matrix getImageViewMatrix() {
		temp.set(matrix);
		temp.postConcat(suppMatrix);
		return temp;
	}

	public float getScale() {//get scale rate
		return getMatrixScale(this.suppMatrix);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while zoomed in returns to zoom 1 about the view centre and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && getScale() > 1.0F) {
			zoomToCenter(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
		// The pending task is cleared before it runs, so the replayed call runs only once.
		Runnable r = pendingLayoutTask;
		if (r != null) {
			pendingLayoutTask = null;
			r.run();
		}
		// Rebuilds the fit for the new view size and keeps suppMatrix as it is.
		if (displayState.getBitmap() != null) {
			setBaseMatrix(displayState, matrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Plain setImageBitmap records rotation 0 and leaves both matrices untouched.
		setBitmapInternal(bitmap, 0);
	}

	public void setRecycler(RecycleListener p_recycler) {
		this.recycler = p_recycler;
	}
}
