/*
 * Tests the feedback form: its text length limits, a commit with text alone, and a commit with
 * photos picked from a gallery that TestPhotos seeds. Each test opens the form through
 * openFeedback and then checks server.feedbacks(), which holds the content and file keys of each
 * feedback received. The photo test caps the pick at six and deletes one photo through the
 * preview. It then checks that five keys were sent and that every source file is still on disk.
 */
package com.renvovan.soeasypay.business.feedback.view.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.renvovan.image.TestPhotos;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.server.StubServer;

import org.junit.Before;
import org.junit.Test;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedbackFragmentTest extends AppTestBase {

    /** ButterKnife's click debounce is a static flag an earlier test may have left shut. */
    @Before
    public void openClickDebounce() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    private Activity openFeedback() {
        login();
        EventSender.postEvent("soeasypay://feedback", null);
        Activity activity = follow();
        // The form is ready once et_content exists in the activity's view tree.
        waitFor("the feedback form", () -> activity.findViewById(R.id.et_content) != null);
        return activity;
    }

    @Test
    public void commitSendsTheTextAndCloses() {
        Activity activity = openFeedback();
        EditText content = activity.findViewById(R.id.et_content);
        content.setText("缴费页面打开太慢了，请优化");
        activity.findViewById(R.id.btn_commit).performClick();

        waitFor("the feedback to be sent", () -> activity.isFinishing());
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        List<StubServer.Feedback> sent = server.feedbacks();
        assertEquals(1, sent.size());
        assertEquals("缴费页面打开太慢了，请优化", sent.get(0).content);
        // A commit without photos sends an empty fileKeys list.
        assertTrue(sent.get(0).fileKeys.isEmpty());
    }

    @Test
    public void commitIsEnabledFromTenToTwoHundredCharacters() {
        Activity activity = openFeedback();
        EditText content = activity.findViewById(R.id.et_content);
        Button commit = activity.findViewById(R.id.btn_commit);
        TextView count = activity.findViewById(R.id.tv_text_count);

        // Nine characters keep commit disabled and ten enable it; the counter reads length/200.
        content.setText("123456789");
        assertFalse(commit.isEnabled());
        assertEquals("9/200", count.getText().toString());
        content.setText("1234567890");
        assertTrue(commit.isEnabled());
        // 201 characters are set but the field keeps 200, so the counter stops at 200/200 and
        // commit stays enabled.
        content.setText(new String(new char[201]).replace('\0', '字'));
        assertEquals(200, content.length());
        assertEquals("200/200", count.getText().toString());
        assertTrue(commit.isEnabled());
    }

    /** Photos are decoded for real (NATIVE graphics), as the compression before sending needs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosAreCappedAtSixCanBeDeletedAndGoAsMultipart() throws Exception {
        TestPhotos.install();
        for (int i = 0; i < 7; i++) {
            TestPhotos.photo(new File(app.getFilesDir(), "DCIM"), "photo" + i + ".jpg", 40, 30);
        }
        // photo1 becomes a 1x1 PNG under 100 bytes, which goes uncompressed.
        try (FileOutputStream tiny = new FileOutputStream(new File(new File(app.getFilesDir(), "DCIM"), "photo1.jpg"))) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, tiny);
        }
        Activity activity = openFeedback();
        ((EditText) activity.findViewById(R.id.et_content)).setText("附上截图：缴费后账单仍显示未缴");

        activity.findViewById(R.id.iv_capture).performClick();
        Activity picker = follow();
        GridView grid = picker.findViewById(R.id.gridViewPhotoFile);
        // The grid holds 8 items for 7 photos, so the photos are clicked at positions 1 to 7.
        waitFor("the gallery", () -> grid.getAdapter().getCount() == 8);
        for (int i = 1; i <= 7; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        // The seventh click goes past the cap of six and shows the image_choose_count_tip toast
        // with 6 filled in.
        assertEquals(String.format(app.getString(com.renvovan.image.R.string.image_choose_count_tip), 6),
                ShadowToast.getTextOfLatestToast());
        // Confirms the six chosen photos, which then fill the photo strip.
        picker.findViewById(R.id.buttonImageChooseCount).performClick();
        RecyclerView strip = activity.findViewById(R.id.recyclerview_photo);
        assertEquals(6, strip.getAdapter().getItemCount());

        // The preview of the first photo deletes it from the strip.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        strip.getChildAt(0).findViewById(R.id.act_publish_listitem_photo).performClick();
        Activity preview = follow();
        preview.findViewById(R.id.buttonRight).performClick();
        assertEquals(5, strip.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_commit).performClick();
        waitFor("the feedback to be sent", () -> activity.isFinishing());
        List<StubServer.Feedback> sent = server.feedbacks();
        assertEquals("附上截图：缴费后账单仍显示未缴", sent.get(0).content);
        // One key arrives for each of the five photos left in the strip.
        assertEquals(5, sent.get(0).fileKeys.size());
        // Only compressed copies are deleted: the user's own files stay, the tiny one too.
        for (int i = 0; i < 7; i++) {
            assertTrue(new File(new File(app.getFilesDir(), "DCIM"), "photo" + i + ".jpg").isFile());
        }
    }
}
