/*
 * Robolectric tests of ImageCropActivity and its CropImageView, reading the view's displayState
 * bitmap and cropRects frames directly. One test drags the crop frame down again and again and
 * checks that it never leaves the view. The other goes from ImagePicker.select with cropping on,
 * through the chooser, to the crop screen. It turns the picture both ways, saves, and checks the
 * cropped file and what the callback finally receives.
 */
package com.renvovan.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.GridView;

import com.renvovan.image.ImagePicker;
import com.renvovan.image.R;
import com.renvovan.image.TestPhotos;
import com.renvovan.image.choose.ImageChooseActivity;
import com.renvovan.image.crop.view.CropImageView;
import com.renvovan.image.domain.CropTransferData;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.startup.common.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageCropActivityTest extends AppTestBase {

    /**
     * Size of the bitmap the view shows, as "WxH", so a turn shows up as swapped sides.
     */
    private String shown(CropImageView view) {
        Bitmap bitmap = view.displayState.getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private void touch(CropImageView view, int action, float x, float y) {
        // The event goes straight to onTouchEvent, skipping dispatch, with down time, event time
        // and meta state all 0.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aFrameDraggedDownStaysOnTheViewBelowTheTitleBar() throws Exception {
        TestPhotos.install();
        CropTransferData data = new CropTransferData();
        // A tall 200x600 picture leaves the frame room to be pushed down.
        data.setSrcImagePath(TestPhotos.photo(new File(app.getFilesDir(), "DCIM"), "tall.jpg", 200, 600));
        data.setDestImagePath(AppConfig.getImageDir() + "/out.jpg");
        ImageCropActivity screen = launch(new Intent(app, ImageCropActivity.class).putExtra("transfer_data", data));
        CropImageView image = screen.findViewById(R.id.image_crop_image);
        // The view sits below the title bar, and the frame is checked against the view's own
        // height.
        assertTrue(image.getTop() > 0);
        Rect frame = image.cropRects.get(0).drawRect;
        // Each move goes 30 px below the current frame's centre, so ten moves push the frame about
        // 300 px down in total; after every move it must stay within 0 and the view's height.
        touch(image, MotionEvent.ACTION_DOWN, frame.centerX(), frame.centerY());
        for (int i = 1; i <= 10; i++) {
            touch(image, MotionEvent.ACTION_MOVE, frame.centerX(), frame.centerY() + 30);
            frame = image.cropRects.get(0).drawRect;
            assertTrue(frame.toString(), frame.top >= 0 && frame.bottom <= image.getHeight());
        }
    }

    @Test
    public void singleModeWithCropCropsTurnsAndHandsBackTheCroppedFile() throws Exception {
        TestPhotos.install();
        String photo = TestPhotos.photo(new File(app.getFilesDir(), "DCIM"), "a.jpg", 300, 200);
        final List<List<String>> chosen = new ArrayList<>();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Max 1, crop on and no preset ticks, so tapping a photo starts the crop screen for a
        // result instead of finishing.
        new ImagePicker().select(caller, AppConfig.getImageDir(), 1, true, null, (paths, photos) -> chosen.add(paths));
        ImageChooseActivity chooser = launch(shadowOf(caller).getNextStartedActivity());
        GridView grid = chooser.findViewById(R.id.gridViewPhotoFile);
        // 2 children: the camera cell and the one photo.
        waitFor("the photo", () -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        ShadowActivity.IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
        ImageCropActivity screen = launch(crop.intent);
        CropImageView image = screen.findViewById(R.id.image_crop_image);
        // The crop screen first shows the photo at its full 300x200.
        assertEquals("300x200", shown(image));
        screen.findViewById(R.id.button_rotating_turn_right).performClick();
        // Turning right swaps the sides, and turning left swaps them back.
        waitFor("the right turn", () -> shown(image).equals("200x300"));
        screen.findViewById(R.id.button_rotating_turn_left).performClick();
        waitFor("the left turn", () -> shown(image).equals("300x200"));
        screen.findViewById(R.id.button_rotating_sure).performClick();
        // The save completes later, so waitFor runs the looper until the screen finishes.
        waitFor("the crop to be saved", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String out = shadowOf(screen).getResultIntent().getStringExtra("output_file_path");
        assertEquals(new File(AppConfig.getImageDir()), new File(out).getParentFile());
        // The result is a new avatar_image file in the image dir, 160x160, and the source photo is
        // left in place.
        assertTrue(out, new File(out).getName().startsWith("avatar_image"));
        Bitmap cropped = BitmapFactory.decodeFile(out);
        assertEquals(160, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
        assertTrue(new File(photo).isFile());

        // The crop's result is fed back to the chooser by hand; the chooser passes the cropped
        // path to the callback and finishes.
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(out, chosen.get(0).get(0));
        assertTrue(chooser.isFinishing());
    }
}
