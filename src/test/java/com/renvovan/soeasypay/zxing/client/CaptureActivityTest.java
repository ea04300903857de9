/*
 * Drives the scanner screen under Robolectric. After logging in and granting camera permission, it
 * posts the capture route and takes the CaptureActivity that opens, then feeds that activity's
 * camera made-up preview frames through frame(). frame() builds an NV21 buffer whose brightness
 * plane holds a QR code rendered with ZXing's QRCodeWriter, and hands it to the shadow camera's
 * preview callback. The tests then check what the scanner starts: a pay route carrying its key,
 * nothing for a blank frame, or a text screen for content that is not a route.
 */
package com.renvovan.soeasypay.zxing.client;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.CompontentActivity;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaptureActivityTest extends AppTestBase {

    private CaptureActivity openScanner() {
        login();
        // Permission is granted before the capture route is posted, so the scanner opens with
        // camera access already in place.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        EventSender.postEvent("soeasypay://capture", null);
        return follow();
    }

    @Test
    public void payCodeOpensPayAnytimeWithItsKey() throws Exception {
        CaptureActivity scanner = openScanner();
        // The frame carries a route URL with a query. The scanner is expected to pass the path as
        // router_fragment_protocol and the key parameter as its own extra, then finish.
        frame(scanner, "soeasypay://pay_anytime?key=PAYS0003");
        Intent next = nextStarted();
        assertEquals(CompontentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("soeasypay://pay_anytime", next.getStringExtra("router_fragment_protocol"));
        assertEquals("PAYS0003", next.getStringExtra("key"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void otherTextIsShownAfterFramesWithoutACode() throws Exception {
        CaptureActivity scanner = openScanner();
        // A blank frame (null text) must start nothing and leave the scanner open, so a frame
        // without a code is not taken as a result.
        frame(scanner, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(scanner.isFinishing());

        // Non-ASCII text is encoded with the UTF-8 hint and is expected to open the text screen
        // showing the same string unchanged.
        frame(scanner, "家长会周五下午三点在三年级(2)班举行");
        CompontentActivity txt = follow();
        waitFor("the text", () -> txt.findViewById(R.id.tv_txt) != null);
        assertEquals("家长会周五下午三点在三年级(2)班举行",
                ((TextView) txt.findViewById(R.id.tv_txt)).getText().toString());
    }

    /** Hands the scanner's camera one preview frame (NV21) showing a QR code of the text, or a blank one. */
    private static void frame(CaptureActivity scanner, String text) throws Exception {
        // The camera is read from the private "camera" field by reflection, so the frame size
        // always follows the preview size the activity set.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size brightness plane followed by an interleaved colour plane at a
        // quarter of its size, so the buffer is width*height*3/2 bytes, e.g. 460800 for 640x480.
        // Filling it with 128 makes the colour plane neutral, so only the brightness written below
        // carries the image.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // Plain ASCII is encoded without the UTF-8 hint, as most code generators do.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
                size.height * 3 / 4, size.height * 3 / 4, text.matches("\\p{ASCII}*") ? null
                        : Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // The code is a square three quarters of the preview height, e.g. 360 px for a 480 px
        // preview, drawn from the top-left corner. Dark modules become 0; every other pixel
        // becomes 255, and so does the whole frame when code is null.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = code != null && x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The shadow camera passes the buffer to whatever preview callback the activity
        // registered, as a hardware frame would arrive.
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
