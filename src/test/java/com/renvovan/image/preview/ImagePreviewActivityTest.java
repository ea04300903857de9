/*
 * Robolectric tests of ImagePreviewActivity opened through ImagePicker.preview from a bare caller
 * activity. The first test deletes pictures starting from the middle one, checking the title
 * counter, the list it passed in and each report the callback receives, until the last delete
 * closes the screen. The second long-presses a picture with saving on, picks the dialog's single
 * option and checks the copy and the toast. It then taps the picture to close the preview.
 */
package com.renvovan.image.preview;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvovan.image.ImagePicker;
import com.renvovan.image.R;
import com.renvovan.image.TestPhotos;
import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagePreviewActivityTest extends AppTestBase {

    /**
     * The same list is passed twice, and the test later sees that list shrink; each report is
     * copied because the list keeps changing after the callback.
     */
    private ImagePreviewActivity preview(String dir, int position, ArrayList<String> images, boolean save,
                                         boolean showDelete, List<List<String>> reports) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ImagePicker().preview(caller, dir, position, images, images, save, showDelete,
                paths -> reports.add(new ArrayList<>(paths)));
        return launch(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void opensAtThePositionAndDeleteReportsTheRestUntilNoneIsLeft() throws Exception {
        File dir = new File(app.getFilesDir(), "photos");
        // The files are written without being listed in TestPhotos, since the preview takes paths
        // directly.
        ArrayList<String> images = new ArrayList<>(Arrays.asList(TestPhotos.write(dir, "a.jpg", 40, 20),
                TestPhotos.write(dir, "b.jpg", 40, 20), TestPhotos.write(dir, "c.jpg", 40, 20)));
        String a = images.get(0), c = images.get(2);
        List<List<String>> reports = new ArrayList<>();
        // ImageLoader is a process-wide singleton; it is destroyed first so the test can see that
        // the preview sets it up itself.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Opens at position 1, with delete shown and save off.
        ImagePreviewActivity screen = preview(dir.getPath(), 1, images, false, true, reports);
        TextView title = screen.findViewById(R.id.textViewTitle);
        // The title is 1-based: position 1 of 3 reads 2/3.
        assertEquals("2/3", title.getText().toString());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager_multi_image_preview)).getCurrentItem());
        assertTrue(ImageLoader.getInstance().isInited());

        // buttonRight removes the picture on show: b goes, the callback gets [a, c], and c, now at
        // position 1 of 2, reads 2/2.
        screen.findViewById(R.id.buttonRight).performClick();
        assertEquals(Arrays.asList(Arrays.asList(a, c)), reports);
        assertEquals("2/2", title.getText().toString());
        assertEquals(Arrays.asList(a, c), images);
        assertFalse(screen.isFinishing());
        // Two more deletes empty the list; the last report is empty and the screen finishes.
        screen.findViewById(R.id.buttonRight).performClick();
        screen.findViewById(R.id.buttonRight).performClick();
        assertEquals(Arrays.asList(), reports.get(reports.size() - 1));
        assertTrue(screen.isFinishing());
        // Deleting only drops paths; file a is still on disk.
        assertTrue(new File(a).isFile());
    }

    @Test
    public void longPressWithSaveOffersToSaveThePictureIntoTheSaveFolder() throws Exception {
        // Mounted storage and both storage permissions are set up before the preview opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String picture = TestPhotos.write(new File(app.getFilesDir(), "photos"), "a.jpg", 40, 20);
        File saveDir = new File(app.getFilesDir(), "saved");
        // With save on, the dir argument is where a saved picture goes.
        ImagePreviewActivity screen = preview(saveDir.getPath(), 0, new ArrayList<>(Arrays.asList(picture)), true, false,
                new ArrayList<>());
        ViewPager pager = screen.findViewById(R.id.viewpager_multi_image_preview);
        // The single page has loaded once its photo view holds a drawable.
        waitFor("the picture", () -> pager.getChildCount() == 1
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.photoViewShow)).getDrawable() != null);

        long now = SystemClock.uptimeMillis();
        // Only a DOWN is sent; waitFor moves the looper clock on until the long press fires and
        // the dialog appears.
        pager.getChildAt(0).findViewById(R.id.photoViewShow)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor("the options", () -> ShadowDialog.getLatestDialog() != null);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's rows are awaited too; there is a single save option.
        waitFor("the option rows", () -> options.getChildCount() == 1);
        assertEquals("保存图片", ((TextView) options.getChildAt(0)).getText().toString());
        options.performItemClick(options.getChildAt(0), 0, 0);

        File[] saved = saveDir.listFiles();
        assertEquals(1, saved.length);
        // The saved file is a byte-for-byte copy, and the toast names its path.
        assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals("图片已保存到：" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());

        // A tap on the picture closes the preview.
        View photo = pager.getChildAt(0).findViewById(R.id.photoViewShow);
        now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // UP comes 50 ms after DOWN at the same point, so it reads as a tap and not a long press;
        // the close is awaited through the looper.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor("the preview to close", screen::isFinishing);
    }
}
