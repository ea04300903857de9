/*
 * Shows an image in a crop view, lets the user rotate and crop it, saves the result and returns
 * the destination name and path to the caller. onCreate runs initViews, which reads the screen
 * size, before initData. initData reads a CropTransferData extra, decodes the source within the
 * screen size, rotates it by the given degree and hands it to a new CropState. Saving runs on a
 * worker thread and reports to the main-thread handler with message 0 for success or 1 for
 * failure. CropState posts progress show and hide messages to the same handler, and cancelling an
 * image that came from the camera deletes the source file on a separate thread.
 */
package com.renvovan.image.crop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renvovan.image.R;
import com.renvovan.image.util.ImageUtils;
import com.renvovan.image.crop.view.CropImageView;
import com.renvovan.image.crop.view.CropState;
import com.renvovan.image.domain.CropTransferData;
import com.renvovan.startup.common.ui.activity.BaseActivity;

public class ImageCropActivity extends BaseActivity implements View.OnClickListener {
	private Button deleteButton,turnLeftButton,turnRightButton,sureButton;
	private CropState cropState;
	/**
	 * Screen size in pixels, filled by readScreenSize and used as the bound when decoding the
	 * source.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;
	private String srcImagePath;
	private String destImageName = null;
	private String destImagePath = null;
	private int quality;
	private boolean isCamera = false;
	/**
	 * Rotation in degrees, applied once after decoding and only when it is greater than zero.
	 */
	private int degree = 0;
	private ProgressBar progressBar;
	
	private CropImageView cropImageView;
	

	private Bitmap bitmap;
	/** 裁剪参数 */
	private CropTransferData transferData;
	
	private ProgressDialog progressDialog;
	/**
	 * Clears the previous bitmap, shows the new one with the zoom reset, then builds a fresh
	 * CropState around the view and this handler before starting the crop.
	 */
	private void showBitmap(Bitmap p_bitmap) {
		cropImageView.clearBitmap();
		cropImageView.setImageBitmap(p_bitmap);
		cropImageView.setBitmap(p_bitmap, true);
		cropState = new CropState(this, cropImageView,handler);
		cropState.startCrop(p_bitmap);
	}


	/**
	 * The handler is created while the activity object is built on the main thread, so messages
	 * sent from the save thread are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				// The result carries the destination file name and the path that the save thread
				// wrote to.
				Intent intent = new Intent();
				intent.putExtra("dest_file_name", destImageName );
				intent.putExtra("output_file_path", destImagePath );
				setResult(RESULT_OK, intent );
				finish();
				overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_get_picture_failed), Toast.LENGTH_SHORT).show();
				break;
			case CropState.MSG_SHOW_PROGRESS:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case CropState.MSG_HIDE_PROGRESS:
				// Drops any queued show so a late show cannot bring the spinner back after the
				// hide.
				handler.removeMessages(CropState.MSG_SHOW_PROGRESS);
				progressBar.setVisibility(View.INVISIBLE);
				break;
			}
			
		}
	};

	/**
	 * Wires the left button and the four action buttons, and reads the screen size. It must run
	 * before initData, which decodes against that size.
	 */
	private void initViews() {
		findViewById(R.id.buttonLeft).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(isCamera){
							deleteSourceImage();
						}
						finish();
					}
				});
		readScreenSize();
		cropImageView = (CropImageView) findViewById(R.id.image_crop_image);
		deleteButton = (Button)findViewById(R.id.button_rotating_delete);
		turnLeftButton = (Button)findViewById(R.id.button_rotating_turn_left);
		turnRightButton = (Button)findViewById(R.id.button_rotating_turn_right);
		sureButton= (Button)findViewById(R.id.button_rotating_sure);
		sureButton.setOnClickListener(this);
		turnLeftButton.setOnClickListener(this);
		turnRightButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void initData() {
		// Every crop setting comes from the parcelable extra under transfer_data.
		transferData = getIntent().getParcelableExtra("transfer_data");
		srcImagePath = transferData.getSrcImagePath();
		destImageName = transferData.getDestImageName();
		destImagePath = transferData.getDestImagePath();
		isCamera = transferData.isCamera();
		quality = transferData.getQuality();
		degree = transferData.getDegree();
		try {
			bitmap = ImageUtils.decodeBitmap(srcImagePath, screenWidth,screenHeight);
			// A null decode ends the activity with a toast instead of building a crop state.
			if(bitmap == null){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_picture_not_find), Toast.LENGTH_SHORT).show();
				finish();
			}else{
				// A degree of zero or less leaves the bitmap as it was decoded.
				if(degree > 0){
					bitmap = ImageUtils.rotateBitmap(bitmap,degree);
				}
				showBitmap(bitmap);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_picture_not_find), Toast.LENGTH_SHORT).show();
			finish();// 取得图片失败
		}
		// finish() does not return from this method, so the progress bar and dialog are still
		// created after a failed decode.
		initProgressBar();// 初始化进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.dialog_title_save_modify));
	}

	/**
	 * 读取屏幕尺寸
	 */
	private void readScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	
	/**
	 * 删除图片线程
	 */
	private void deleteSourceImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageUtils.deleteImage(ImageCropActivity.this,srcImagePath);
			}
		}).start();
	}

	/**
	 * Writes the bitmap to destImagePath at the stored quality off the main thread. Success sends
	 * 0, which returns the result and finishes, and any exception sends 1, which closes the dialog
	 * and shows a toast.
	 */
	public void saveBitmap(final Bitmap bitmap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ImageUtils.saveBitmap(bitmap,destImagePath,quality);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 初始化进度条
	 */
	protected void initProgressBar() {
		// Added over the content as a centred overlay and kept invisible until CropState posts
		// MSG_SHOW_PROGRESS.
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		addContentView(progressBar, p);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop);
		initViews();
		setToolbarVisible(false);
		initData();
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.button_rotating_delete){
			if(isCamera){
				deleteSourceImage();
			}
			finish();
			overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
		}else if(view.getId() == R.id.button_rotating_turn_left){
			// 270 degrees is a quarter turn the other way, so both turn buttons go through the
			// same rotate call.
			cropState.rotate(270); 
		}
		else if(view.getId() == R.id.button_rotating_turn_right){
			cropState.rotate(90);
		}else if(view.getId() == R.id.button_rotating_sure){
			// The dialog stays up until the save thread's message reaches the handler.
			progressDialog.show();
			saveBitmap(cropState.cropBitmap());
		}
	}

	

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

}
