/*
 * Scans QR codes from the camera preview and passes on the first decoded text. onResume opens the
 * camera once the CAMERA permission is held and asks for it otherwise; the preview is bound to the
 * SurfaceView by whichever of the camera and the surface is ready last. Frames arrive one at a
 * time through one-shot callbacks. A frame without a code re-arms the callback, while a decoded
 * frame sets decoded, closes the camera and routes the text through handleText, which finishes the
 * screen. onPause always releases the camera, so leaving the screen frees it for other apps.
 */
package com.renvovan.soeasypay.zxing.client;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.util.Toaster;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览帧逐帧解码二维码。带 key 参数的码打开随时缴，其余文本交给 TxtFragment 展示。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Matched in onRequestPermissionsResult to recognize this screen's camera request.
     */
    private static final int REQUEST_CAMERA = 11;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Once true, openCamera and onPreviewFrame do nothing, so only the first decoded code is
     * handled even if a frame or a resume comes late.
     */
    private boolean decoded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setToolbarVisible(true);
        setTitleRes(R.string.qr_scan_title);

        // Limiting the reader to QR_CODE keeps it from trying other barcode formats on every
        // frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);

        surfaceView = (SurfaceView) findViewById(R.id.surface_preview);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult, which opens the camera or closes
            // the screen.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CAMERA == requestCode) {
            // An empty grantResults means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toaster.showToastWithIcon(getString(R.string.qr_scan_no_camera), Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    private void openCamera() {
        // A non-null camera means it is already open, for example when both a permission answer
        // and a resume call this; decoded means scanning is over.
        if (camera != null || decoded) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable, and
            // returns null when there is no back-facing camera; both cases end the screen below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toaster.showToastWithIcon(getString(R.string.qr_scan_no_camera), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Rotates only the shown preview for a portrait screen; the frames given to onPreviewFrame
        // keep the sensor's orientation, which QR decoding tolerates.
        camera.setDisplayOrientation(90);
        // If the surface already exists it is bound now; otherwise surfaceCreated binds it.
        if (surfaceHolder != null) {
            setPreviewDisplay();
        }
        // One-shot means only the next frame is delivered, so at most one decode runs at a time.
        camera.setOneShotPreviewCallback(this);
        camera.startPreview();
    }

    /**
     * The surface may come after startPreview: Camera then takes the display once.
     */
    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears any pending frame callback before the preview stops, then releases the
            // camera; nulling the field lets openCamera reopen it on the next resume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            setPreviewDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the holder keeps a later openCamera from binding to a destroyed surface.
        surfaceHolder = null;
    }

    /**
     * Decodes one preview frame (NV21: its first width*height bytes are the luminance plane). No
     * code in the frame asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded || data == null) {
            return;
        }
        // The frame size comes from the camera's current preview size, since data carries no
        // dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The source covers the whole frame, with no crop and no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Set before the camera is closed so that any frame still arriving is ignored.
            decoded = true;
            closeCamera();
            handleText(result.getText());
        } catch (ReaderException e) {
            // Re-arms through the callback's own camera argument; the loop runs until a code is
            // found or the camera is closed.
            camera.setOneShotPreviewCallback(this);
        } finally {
            // decodeWithState keeps state between calls, and reset clears it so each frame is
            // decoded afresh.
            reader.reset();
        }
    }

    /**
     * A code with a "key" query parameter (e.g. soeasypay://pay_anytime?key=XYZ) opens pay anytime
     * with that key. Any other text is shown as it is.
     */
    private void handleText(String text) {
        Uri uri = Uri.parse(text);
        // getQueryParameter throws on an opaque URI such as mailto:x, so such a URI counts as
        // having no key; plain text like hello parses as a relative path and also yields no key.
        String key = uri.isHierarchical() ? uri.getQueryParameter("key") : null;
        Bundle bundle = new Bundle();
        // An empty value, as in ?key=, is treated as no key.
        if (!TextUtils.isEmpty(key)) {
            bundle.putString("key", key);
            EventSender.postEvent("soeasypay://pay_anytime", bundle);
        } else {
            bundle.putString(TxtFragment.EXTRA_TEXT, text);
            EventSender.postEvent("soeasypay://txt", bundle);
        }
        // Finishes in both cases; the posted event decides what opens next.
        finish();
    }
}
