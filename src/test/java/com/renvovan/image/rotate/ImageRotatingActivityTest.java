/*
 * Robolectric test of ImageRotatingActivity. turnAndSave builds a RotateTransferData for a fresh
 * 40x20 input, launches the screen with it, presses one turn button and then the sure button. It
 * waits for the save and reads the saved file's size from its header. Each call writes the input
 * path again, so the second turn starts from a new file after the first save has removed the
 * input.
 */
package com.renvovan.image.rotate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.renvovan.image.R;
import com.renvovan.image.TestPhotos;
import com.renvovan.image.domain.RotateTransferData;
import com.renvovan.soeasypay.AppTestBase;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ImageRotatingActivityTest extends AppTestBase {

    private String shown(ImageView view) {
        // The cast assumes the view holds a BitmapDrawable; the size shows whether the picture has
        // turned.
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight();
    }

    /** Turns a 40x20 picture by the button and saves it; returns the saved picture's size. */
    private String turnAndSave(int button) throws Exception {
        String input = TestPhotos.write(new File(app.getFilesDir(), "in"), "a.jpg", 40, 20);
        // The output is named by the button id, so the two turns save to different files.
        File output = new File(app.getFilesDir(), "out/" + button + ".jpg");
        RotateTransferData data = new RotateTransferData();
        data.setStrInputFilePath(input);
        data.setStrOutputFilePath(output.getAbsolutePath());
        data.setAppSaveImageDir(new File(app.getFilesDir(), "work").getAbsolutePath());
        ImageRotatingActivity screen = launch(new Intent(app, ImageRotatingActivity.class).putExtra("transfer_data", data));
        ImageView image = screen.findViewById(R.id.image_rotating);
        assertEquals("40x20", shown(image));
        screen.findViewById(button).performClick();
        // One quarter turn swaps 40x20 to 20x40 on screen.
        assertEquals("20x40", shown(image));
        screen.findViewById(R.id.button_rotating_sure).performClick();
        // Saving also removes the input file, so the wait holds until it is gone.
        waitFor("the picture to be saved", () -> screen.isFinishing() && !new File(input).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(output.getAbsolutePath(), shadowOf(screen).getResultIntent().getStringExtra("output_file_path"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling outWidth and outHeight without
        // decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getAbsolutePath(), size);
        return size.outWidth + "x" + size.outHeight;
    }

    @Test
    public void turnsNinetyDegreesEachWayAndSavesToTheOutputPath() throws Exception {
        // Either direction gives 20x40; only the quarter turn is checked, not which way it went.
        assertEquals("20x40", turnAndSave(R.id.button_rotating_turn_right));
        assertEquals("20x40", turnAndSave(R.id.button_rotating_turn_left));
    }
}
