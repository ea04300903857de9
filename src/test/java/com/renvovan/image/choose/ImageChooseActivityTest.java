/*
 * Robolectric tests of ImageChooseActivity opened through ImagePicker.select. Each test seeds
 * three 40x20 photos, a and c under DCIM and b under Camera, so newest first the library is c, b,
 * a. It then launches the chooser from a bare caller activity and checks the grid, the count
 * button and what the callback receives. Grid cell 0 is the camera cell, so the photos sit at
 * positions 1 to 3. Every callback call is recorded twice, in chosen as the paths and in
 * chosenModels as the PhotoFileModel paths, and the two must agree.
 */
package com.renvovan.image.choose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.image.ImagePicker;
import com.renvovan.image.R;
import com.renvovan.image.TestPhotos;
import com.renvovan.image.domain.PhotoFileModel;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.startup.common.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageChooseActivityTest extends AppTestBase {
    /**
     * One entry per callback call; an empty list means the callback never ran.
     */
    private final List<List<String>> chosen = new ArrayList<>();
    private final List<List<String>> chosenModels = new ArrayList<>();
    /**
     * Absolute paths of the seeded photos, in the order they were written.
     */
    private String a, b, c;
    /**
     * Size of the raw camera shot, kept so the handed-back file can be checked to be under half of
     * it.
     */
    private long shotSize;
    private GridView grid;
    private TextView done;

    @Before
    public void library() throws Exception {
        // External storage is reported as mounted before the library is built and the chooser
        // opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestPhotos.install();
        // The folder names DCIM and Camera are what the folder list shows later.
        a = TestPhotos.photo(new File(app.getFilesDir(), "DCIM"), "a.jpg", 40, 20);
        b = TestPhotos.photo(new File(app.getFilesDir(), "Camera"), "b.jpg", 40, 20);
        c = TestPhotos.photo(new File(app.getFilesDir(), "DCIM"), "c.jpg", 40, 20);
    }

    /** Opens the picker as the app's screens do and waits for the photos (camera cell first). */
    private ImageChooseActivity open(int max, String... ticked) {
        // Robolectric only records the intent that select starts from this caller, so open
        // launches it by hand.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback gets the chosen paths and the PhotoFileModels; both are kept so the tests
        // can check that they name the same files in the same order.
        new ImagePicker().select(caller, AppConfig.getImageDir(), max, false, new ArrayList<>(Arrays.asList(ticked)),
                (paths, photos) -> {
                    chosen.add(paths);
                    List<String> models = new ArrayList<>();
                    for (PhotoFileModel photo : photos) {
                        models.add(photo.getImagePath());
                    }
                    chosenModels.add(models);
                });
        ImageChooseActivity screen = launch(shadowOf(caller).getNextStartedActivity());
        grid = screen.findViewById(R.id.gridViewPhotoFile);
        done = screen.findViewById(R.id.buttonImageChooseCount);
        // All adapter items have child views, and there is more than the camera cell, once the
        // photos have loaded; with three photos that is 4 children.
        waitFor("the photos", () -> grid.getChildCount() == grid.getAdapter().getCount() && grid.getChildCount() > 1);
        return screen;
    }

    private void tap(int position) {
        // The position doubles as the id; the grid's item listener sees this as a tap on that
        // child.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void ticksUpToTheMaxAndHandsTheChoiceToTheCallback() {
        // Max 2 with b already ticked starts the counter at 1/2. The grid reads 0 camera, 1 c, 2
        // b, 3 a.
        ImageChooseActivity screen = open(2, b);
        assertEquals(4, grid.getChildCount());
        assertEquals("完成\t(1/2)", done.getText().toString());
        // Ticking a at cell 3 fills the selection, so the counter reads 2/2.
        tap(3);
        assertEquals("完成\t(2/2)", done.getText().toString());
        // c at cell 1 would be a third pick, so the max toast refuses it and c stays out.
        tap(1);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        done.performClick();
        // Ticking order is kept: the preset b first, then a.
        assertEquals(Arrays.asList(Arrays.asList(b, a)), chosen);
        assertEquals(Arrays.asList(Arrays.asList(b, a)), chosenModels);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void foldersStartWithAllPicturesAndAFolderShowsItsOwnKeepingTheTicks() {
        ImageChooseActivity screen = open(6);
        // c is ticked before switching folders, to show that the tick survives the switch.
        tap(1);
        screen.findViewById(R.id.buttonFolderChoose).performClick();
        ListView folders = screen.findViewById(R.id.listViewPhotoFolder);
        // Row 0 is the all-pictures entry with all 3 photos, followed by DCIM and then Camera.
        waitFor("the folder list", () -> folders.getChildCount() == 3);
        assertEquals("所有图片", row(folders, 0, R.id.textViewName));
        assertEquals("3", row(folders, 0, R.id.count));
        assertEquals("DCIM", row(folders, 1, R.id.textViewName));
        assertEquals("Camera", row(folders, 2, R.id.textViewName));

        // Choosing Camera narrows the grid to the camera cell plus b, and the folder button takes
        // the folder's name.
        folders.performItemClick(folders.getChildAt(2), 2, 2);
        waitFor("the Camera folder", () -> grid.getChildCount() == 2);
        assertEquals("Camera", ((TextView) screen.findViewById(R.id.buttonFolderChoose)).getText().toString());
        // Cell 1 is now b; c is still ticked from the full list, so the result is c then b.
        tap(1);
        done.performClick();
        assertEquals(Arrays.asList(Arrays.asList(c, b)), chosen);
    }

    @Test
    public void cancelHandsNothing() {
        // A preset tick plus a new one, and still cancel leaves the callback unrun.
        ImageChooseActivity screen = open(6, a);
        tap(1);
        screen.findViewById(R.id.buttonImageCancel).performClick();
        assertTrue(chosen.isEmpty());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTickedCellRecycledForTheCameraShowsNoTick() {
        open(6);
        tap(1);
        View cell = grid.getChildAt(1);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.linearLayoutSelected).getVisibility());
        // Calls getView by hand for position 0 with the ticked photo cell as convertView, as a
        // recycling grid would; the selected overlay must be cleared.
        grid.getAdapter().getView(0, cell, grid);
        assertEquals(View.GONE, cell.findViewById(R.id.linearLayoutSelected).getVisibility());
    }

    private void tapCamera() {
        // The camera action sits on a view inside cell 0, so the click goes to that view and not
        // through the grid's item listener.
        grid.getChildAt(0).findViewById(R.id.linearLayoutCamera).performClick();
    }

    /** Lets the camera the screen opened write a large photo and hands back its result. */
    private File takePicture(ImageChooseActivity screen) throws Exception {
        // The chooser starts the capture for a result, with EXTRA_OUTPUT naming a file in
        // AppConfig's image dir; the test writes the picture there itself.
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        File raw = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(AppConfig.getImageDir()), raw.getParentFile());
        // Random pixels from a fixed seed give a large JPEG that is the same every run; the assert
        // below confirms it exceeds getCompressSize() in KB.
        BufferedImage image = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 1200; x++) {
            for (int y = 0; y < 900; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(image, "jpg", raw);
        shotSize = raw.length();
        assertTrue(shotSize > AppConfig.getCompressSize() * 1024);
        // RESULT_OK comes back with an empty intent, so the chooser has to find the shot at the
        // path it gave.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        return raw;
    }

    @Test
    public void cameraAsksForCameraThenAddsTheCompressedShotToTheSelection() throws Exception {
        ImageChooseActivity screen = open(3);
        tapCamera();
        // Without the permission, the first camera tap only asks for CAMERA.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Takes the permission dialog's entry off the started-for-result queue, so that
        // takePicture gets the capture intent.
        shadowOf(screen).getNextStartedActivityForResult(); // the system permission dialog
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by hand once the grant is recorded.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        File raw = takePicture(screen);
        // 5 children are the camera cell, the new shot and the three photos; the shot is ticked
        // and counts 1/3.
        waitFor("the shot in the grid", () -> grid.getChildCount() == 5);
        assertEquals("完成\t(1/3)", done.getText().toString());
        // Once the shot is compressed, the raw file is gone.
        assertFalse(raw.exists());
        done.performClick();
        String shot = chosen.get(0).get(0);
        // The handed-back file is in the image dir and under half the raw size.
        assertTrue(shot, shot.startsWith(AppConfig.getImageDir()) && new File(shot).length() < shotSize / 2);
    }

    @Test
    public void cameraInSingleModeFinishesWithTheShot() throws Exception {
        // The permission is granted up front, so the camera tap goes straight to the capture.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ImageChooseActivity screen = open(1);
        tapCamera();
        takePicture(screen);
        // With max 1, the shot alone finishes the chooser and reaches the callback.
        assertTrue(screen.isFinishing());
        assertEquals(1, chosen.get(0).size());
        assertTrue(new File(chosen.get(0).get(0)).isFile());
    }
}
