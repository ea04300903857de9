/*
 * Follows the app under Robolectric from its launcher, building each activity the app starts until
 * a LoginActivity or MainActivity is on top, then saves what that screen draws. Each loop turn
 * sleeps 50 ms of real time, so that work on other threads such as server calls can answer, and
 * moves the main looper's clock 250 ms. The loop ends 3 seconds after a login or main screen is
 * reached, or after 30 seconds, whichever comes first.
 */
package com.renvovan.soeasypay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.start.view.impl.LaunchActivity;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the manifest's App and its launcher LaunchActivity under Robolectric,
 * against the server at the system property soeasypay.api.url. Runs the main looper through the
 * splash, prints each activity it lands on and saves a PNG of the screen on top to
 * target/screen.png. Not a test: README's start command runs it with -Dtest=AppStarter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName() + ", server: " + System.getProperty("soeasypay.api.url"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity top = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("landed on " + top.getClass().getSimpleName());
        long end = System.currentTimeMillis() + 30000;
        long settled = 0;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, because the class to build comes from the
            // component name.
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("landed on " + type.getSimpleName());
            }
            if (top instanceof LoginActivity || top instanceof MainActivity) {
                // The first turn with a login or main screen on top sets a 3-second deadline while
                // the looper keeps running; reached at 5 s, the loop stops just after 8 s. A later
                // screen change does not reset it.
                if (settled == 0) {
                    settled = System.currentTimeMillis() + 3000;
                } else if (System.currentTimeMillis() > settled) {
                    break;
                }
            }
        }
        View decor = top.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, which a decor
        // that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory the run starts from.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen of " + top.getClass().getSimpleName() + " saved to " + png.getPath());
    }
}
