/*
 * Drives the launch screen through its phone-state permission request, the splash it fetches from
 * the test's server, and the hand-off to login or main. Each test builds LaunchActivity and waits
 * for the skip view to become visible, which is the sign that the splash has arrived. It then
 * reads the intents the shadow application recorded. Those intents are taken in order, so the
 * permission screen's intent is drained first wherever one was queued.
 */
package com.renvovan.soeasypay;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.start.view.impl.LaunchActivity;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;
import com.renvovan.soeasypay.business.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launchAsksPermissionShowsSplashThenLogin() {
        // setup() runs create, start and resume, and the permission request is made during that
        // pass.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // The request is queued as a started intent; draining it keeps the later nextStarted()
        // check from returning it instead of the login intent.
        shadowOf(app).getNextStartedActivity(); // the system's permission screen
        // The grant goes into the shadow application before the result is delivered, so permission
        // checks and the result array agree.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not call this callback by itself, so the test feeds back the request's
        // own code and permission list.
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        View skip = launch.findViewById(R.id.fl_skip);
        waitFor("the splash from the server", () -> skip.getVisibility() == View.VISIBLE);
        // The label is read right after the skip view appears and before the looper advances, so
        // it still holds its first value.
        assertEquals("跳过 3", ((TextView) launch.findViewById(R.id.tv_cutdown)).getText().toString());
        // No click is made here, so reaching login depends on the countdown ending on its own.
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("comeFromLaunch", false));
        assertTrue(launch.isFinishing());
    }

    /** A denied permission still shows the splash; leaving it stops the countdown. */
    @Test
    public void deniedPermissionShowsSplashAndLeavingStopsTheCountdown() {
        // The controller is kept so the test can later drive the lifecycle itself.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(launch).getLastRequestedPermission();
        shadowOf(app).getNextStartedActivity(); // the system's permission screen
        // Sets the rationale flag the activity may consult on denial; the splash is still expected
        // either way.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        launch.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        View skip = launch.findViewById(R.id.fl_skip);
        waitFor("the splash from the server", () -> skip.getVisibility() == View.VISIBLE);

        // Pausing, stopping and destroying is the lifecycle a back press produces.
        controller.pause().stop().destroy();   // back pressed
        // Five seconds of main-looper time outlasts the countdown, so any callback that survived
        // destroy would start a screen here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipTakesLoggedInUserToMainAtOnce() {
        // With a session present, the screen after the splash is main rather than login.
        login();
        // Granting before the build means no permission request and no permission intent are
        // queued.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View skip = launch.findViewById(R.id.fl_skip);
        waitFor("the splash from the server", () -> skip.getVisibility() == View.VISIBLE);
        // Nothing has started yet, so the start checked below can only come from the click.
        assertNull(shadowOf(app).getNextStartedActivity());
        skip.performClick();
        // The click starts main synchronously; no looper idling is needed before this check.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void splashImageShowsAndItsLinkOpensThenReturnMovesOn() {
        // A prior grant skips the permission request, so the first started intent is the web page.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        View skip = launch.findViewById(R.id.fl_skip);
        waitFor("the splash from the server", () -> skip.getVisibility() == View.VISIBLE);
        ImageView image = launch.findViewById(R.id.iv_launch);
        image.performClick();   // stops the countdown, so the image may take its time
        // The image view ends up holding a TransitionDrawable once the load finishes, so its type
        // marks that the image arrived.
        waitFor("the splash image", () -> image.getDrawable() instanceof TransitionDrawable);
        controller.pause();   // the web page covers the splash
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link is built on the test server's base URL, so the splash data decides the page
        // that opens.
        assertEquals(server.baseUrl() + "/protocol.html", web.getStringExtra("load_url"));
        // Five idle seconds while paused would let a live countdown fire; none does, because the
        // image click stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(launch.isFinishing());

        // Moving on happens on resume; without a session the next screen is login.
        controller.resume();   // back from the web page
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
