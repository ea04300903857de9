package com.renvovan.startup.common.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

public class GlideImageDisplayerTest extends AppTestBase {

    /** Glide is built afresh from the manifest's module, as in a new process (its caches live in this test's folders). */
    @Before
    public void newGlide() throws Exception {
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    @Test
    public void glideGetsAnEighthOfTheHeapForItsBitmapPool() {
        long heap = Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        assertEquals(heap / 8, Glide.get(app).getBitmapPool().getMaxSize());
    }

    @Test
    public void roundedDisplayCutsTheCornersOfTheLoadedPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new android.view.ViewGroup.LayoutParams(96, 96));
        GlideImageDisplayer.displayRounded(activity, view, server.baseUrl() + "/files/avatar.png", R.drawable.default_image);
        waitFor("the picture", () -> view.getDrawable() != null && view.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        Bitmap picture = ((GlideBitmapDrawable) view.getDrawable().getCurrent()).getBitmap();
        assertEquals(96, picture.getWidth());
        assertEquals(96, picture.getHeight());
        assertEquals(0, Color.alpha(picture.getPixel(0, 0)));
    }
}
