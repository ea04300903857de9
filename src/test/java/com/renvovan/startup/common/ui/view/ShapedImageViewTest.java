/*
 * Checks the clip shape ShapedImageView draws and its stroke. shape() builds a 100 x 80 view from
 * shape_mode and corner radius attributes and draws it on a RecordingCanvas. It expects exactly
 * one path and turns it into a Region limited to the view, so tests can probe single pixels as
 * inside or outside the shape. The stroke test instead renders into a real bitmap with native
 * graphics and reads pixel colours.
 */
package com.renvovan.startup.common.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.view.View;
import android.widget.FrameLayout;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.startup.common.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShapedImageViewTest extends AppTestBase {

    /** The region a 100 x 80 view of the given attributes keeps of its picture. */
    private Region shape(String mode, String radius, String bottomLeft) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.shape_mode, mode);
        if (radius != null) {
            attrs.addAttribute(R.attr.round_radius, radius);
        }
        if (bottomLeft != null) {
            attrs.addAttribute(R.attr.round_bottomLeftRadius, bottomLeft);
        }
        ShapedImageView view = new ShapedImageView(app, attrs.build());
        FrameLayout parent = new FrameLayout(app);
        parent.addView(view, new FrameLayout.LayoutParams(100, 80));
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 80);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        assertEquals(1, canvas.paths.size());
        Region region = new Region();
        // setPath needs a clip region; using the view's bounds keeps any part of the path outside
        // the view out of the region.
        region.setPath(canvas.paths.get(0), new Region(0, 0, 100, 80));
        return region;
    }

    @Test
    public void roundRectTakesItsCornersFromTheAttributes() {
        // In mode "1", (1,1) lies in the cut of the 10 px top-left corner and (10,1) lies past it.
        // (98,78) is cut by the 10 px bottom-right corner. (1,78) lies within the 2 px bottom-left
        // arc, so that corner's own attribute takes the place of the general radius.
        Region shape = shape("1", "10px", "2px");
        assertFalse(shape.contains(1, 1));
        assertTrue(shape.contains(10, 1));
        assertFalse(shape.contains(98, 78));
        assertTrue(shape.contains(1, 78));
        assertTrue(shape.contains(50, 40));
    }

    @Test
    public void circleModeRoundsByHalfTheShorterSide() {
        // In mode "2" the corners are rounded by 40, half of the 80 px height. Around the corner
        // centre (40,40), the point (10,10) lies about 42.4 away and is cut, and so is (10,70).
        // The middles of the top and bottom edges stay inside.
        Region shape = shape("2", null, null);
        assertFalse(shape.contains(10, 10));
        assertFalse(shape.contains(10, 70));
        assertTrue(shape.contains(50, 2));
        assertTrue(shape.contains(50, 78));
        assertTrue(shape.contains(45, 40));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokeIsARingOfItsColor() {
        // Native graphics mode makes drawing produce real pixels. No image is set, so the centre
        // stays fully transparent (0), while (1,1) inside the 4 px stroke takes the expected
        // stroke colour.
        ShapedImageView view = new ShapedImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stroke_width, "4px").build());
        view.layout(0, 0, 100, 80);
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(0x26000000, bitmap.getPixel(1, 1));
        assertEquals(0, bitmap.getPixel(50, 40));
    }
}
