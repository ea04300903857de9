/*
 * Lets the user turn an image in quarter turns and then save it or discard it. onCreate reads a
 * RotateTransferData extra and copies the input image into the app's save directory. It decodes
 * that copy at screen size and applies any positive starting rotation. Each turn button replaces
 * the shared bitmap field with a rotated bitmap, so turns add up. Confirming writes the bitmap on
 * a background thread, which reports back through the handler; on success the working copy and the
 * input file are deleted and the paths go back to the caller.
 */
package com.renvovan.image.rotate;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvovan.image.R;
import com.renvovan.image.util.ImageUtils;
import com.renvovan.image.domain.RotateTransferData;
import com.renvovan.startup.common.ui.activity.BaseActivity;

public class ImageRotatingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The bitmap on screen; each turn replaces it, and saveBitmap writes whatever it holds when
     * the save thread runs.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    private ProgressDialog progressDialog;

    /**
     * Result code returned when the working copy cannot be decoded, distinct from RESULT_OK.
     */
    private int defaultResultCode = 2;
    private RotateTransferData transferData;

    /**
     * Copy of the input made in saveImageDir by onCreate; the bitmap is decoded from it, and it is
     * deleted on both save and discard.
     */
    private String workingFilePath = "";
    private String outputFilePath = "";
    private String inputFilePath = "";
    private String saveImageDir = "";
    /**
     * Starting rotation from the transfer data, applied only when greater than zero.
     */
    private int degree = 0;


    private synchronized NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Rotates by the given degrees with filtering and shows the result; for example a 400 x 300
     * bitmap turned 90 degrees comes back as 300 x 400.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap bitmapRet = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmapRet);

        // createBitmap can return the source itself when nothing changes, so the source is
        // recycled only when it is a different object from the bitmap now shown.
        if (bitmap != bitmapRet) {
            bitmap.recycle();
        }

        return bitmapRet;
    }


    /**
     * Deletes on a worker thread so file work stays off the UI thread; nothing waits for the
     * outcome or reports it.
     */
    private void removeFileAsync(final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageUtils.deleteImage(ImageRotatingActivity.this, filePath);
            }
        }).start();
    }


    private void initViews() {
        findViewById(R.id.buttonLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView = (ImageView) findViewById(R.id.image_rotating);
        Button deleteButton = (Button) findViewById(R.id.button_rotating_delete);
        Button turnLeftButton = (Button) findViewById(R.id.button_rotating_turn_left);
        Button turnRightButton = (Button) findViewById(R.id.button_rotating_turn_right);
        Button sureButton = (Button) findViewById(R.id.button_rotating_sure);

        sureButton.setOnClickListener(this);
        turnLeftButton.setOnClickListener(this);
        turnRightButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Writes the current bitmap to outputFilePath at quality 100 on a worker thread. It then posts
     * 0 on success, or 1 on any exception, to the handler created with the activity.
     */
    public void saveBitmap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageUtils.saveBitmap(bitmap, outputFilePath, 100);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Message 0 completes a successful save; message 1 shows a failure toast and keeps the screen
     * open so the user can confirm again; other values do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    removeFileAsync(workingFilePath);
                    removeFileAsync(inputFilePath);
                    Intent intent = new Intent();
                    // The "input_file_path" extra carries the working copy's path, not the
                    // original input path.
                    intent.putExtra("input_file_path", workingFilePath);
                    intent.putExtra("output_file_path", outputFilePath);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
                    break;
                case 1:
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_get_picture_failed), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        // Discarding deletes both files and finishes without setting a result, so the caller gets
        // the default cancelled result.
        if (v.getId() == R.id.button_rotating_delete) {
            removeFileAsync(inputFilePath);
            removeFileAsync(workingFilePath);
            finish();
            overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
        } else if (v.getId() == R.id.button_rotating_turn_left) {
            // Assigning back to bitmap makes turns compound: left then right returns to the
            // starting orientation.
            bitmap = rotateBitmap(bitmap, -90);
        } else if (v.getId() == R.id.button_rotating_turn_right) {
            bitmap = rotateBitmap(bitmap, 90);
        } else if (v.getId() == R.id.button_rotating_sure) {
            // The dialog was made non-cancelable in onCreate, so it blocks input until the handler
            // dismisses it.
            progressDialog.show();
            saveBitmap();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_rotating);

        initViews();

        setToolbarVisible(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_title_save_modify));
        progressDialog.setCancelable(false);


        // Every path and the starting degree come from this extra, so it must be present.
        transferData = getIntent().getParcelableExtra("transfer_data");
        degree = transferData.getDegree();
        inputFilePath = transferData.getStrInputFilePath();
        outputFilePath = transferData.getStrOutputFilePath();
        saveImageDir = transferData.getAppSaveImageDir();

        // Working on a copy in saveImageDir leaves the input file untouched until the user saves
        // or discards.
        workingFilePath = ImageUtils.copyToDirectory(this, inputFilePath, saveImageDir);
        // Decoding is bounded by the screen's width and height in pixels.
        bitmap = ImageUtils.decodeBitmap(workingFilePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        // If decoding fails, the activity closes at once with result code 2 and no data.
        if (bitmap == null) {
            setResult(defaultResultCode, null);
            finish();
            overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
        } else {
            if (degree > 0) {
                bitmap = ImageUtils.rotateBitmap(bitmap, degree);
            }
            imageView.setImageBitmap(bitmap);
        }

    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmap held by the view's drawable and clears the drawable's callback; the
        // cast holds because the view only receives bitmaps through setImageBitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
            imageView.setBackgroundResource(0);
            bd.setCallback(null);
            bd.getBitmap().recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager manager = getNotificationManager(this.getApplicationContext());
        // Cancels the notification with id 1 each time this screen comes to the front.
        manager.cancel(1);
    }

}
