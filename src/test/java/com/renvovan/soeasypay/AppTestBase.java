/*
 * Base for the app's Robolectric tests. Before each test it starts a StubServer on a free port,
 * points the soeasypay.api.url property at it and clears the UserPreferences and ChildPreferences
 * instances. After each test it drains the main looper, finishes every activity ActivityStack
 * tracks, clears EventBus's default instance and stops the server. Subclasses move between screens
 * with launch, follow and nextStarted, and use waitFor whenever the app depends on the server or
 * the looper clock. login, locateIn and boundStudentNos set up the seeded user, a location fix or
 * the server's student list.
 */
package com.renvovan.soeasypay;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import com.amap.api.location.AMapLocationClient;
import com.renvovan.soeasypay.business.me.api.StudentApi;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.manager.ActivityStack;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server replacement on a free loopback port, with the app as the
 * manifest starts it (App.onCreate has run). Process-wide singletons of the app are reset between
 * tests, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new server for every test, so no server state carries over.
     */
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
        server = StubServer.start(0);
        // Set before the test touches the app, since this property is what names the server.
        System.setProperty("soeasypay.api.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // Nulling the static instance fields keeps preferences cached by the last test from
        // carrying over.
        reset(UserPreferences.class, "instance");
        reset(ChildPreferences.class, "instance");
    }

    @After
    public void stopServer() throws Exception {
        // Runs what is still posted, such as ButterKnife re-enabling clicks after a click.
        shadowOf(Looper.getMainLooper()).idle();
        // Finishes every activity the app's ActivityStack tracks, so none carry into the next
        // test.
        ActivityStack.getInstance().finishAllActivities();
        // Clearing the default instance drops subscribers registered during this test.
        reset(EventBus.class, "defaultInstance");
        server.stop();
    }

    /**
     * Sets a static field to null by reflection, whatever its access; a wrong name throws
     * NoSuchFieldException and fails the setup or teardown.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs the seeded user in as a finished sign-in leaves it. */
    protected void login() {
        // The token is issued by this test's server for the seed user.
        UserPreferences.getInstance().setToken(server.issueToken(StubServer.SEED_USER_NO));
        UserPreferences.getInstance().setUserNo(StubServer.SEED_USER_NO);
        UserPreferences.getInstance().setLogin(true);
    }

    /**
     * Runs the main looper, its clock moving on 50 ms a turn, while the server answers on its own
     * threads, until done holds.
     */
    protected void waitFor(String what, BooleanSupplier done) {
        // The limit is 10 seconds of wall time. done is checked first, so a condition that already
        // holds returns without running the looper. Each turn sleeps 10 ms and moves the looper
        // clock 50 ms, so the looper runs about five times faster than the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception and fails the test.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next activity the app started. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // The lambda keeps the intent it took, because getNextStartedActivity removes it from the
        // queue.
        waitFor("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity the intent names. */
    protected <T extends Activity> T launch(Intent intent) {
        try {
            // Unchecked cast: if T does not match the intent's component class, the
            // ClassCastException appears at the caller's assignment.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the tasks posted during setup before the test reads the activity.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the activity the app started next. */
    protected <T extends Activity> T follow() {
        return launch(nextStarted());
    }

    /** Gives the device a location fix in the named city, as the location stand-in reads it. */
    protected void locateIn(String city) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // The coordinates are fixed; the city comes only from the geocoder answer below.
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        // The geocoder that AMapLocationClient.getGeocoder returns is set to answer with one
        // address whose locality is the city.
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /** The students the server has bound to the seeded user. */
    protected List<String> boundStudentNos() {
        List<String> nos = new ArrayList<>();
        // Goes through the app's own Retrofit client; toBlocking().single() waits for the response
        // and throws if the call emits none or more than one.
        for (StudentInfo s : RetrofitClient.createService(StudentApi.class)
                .listStudents(StubServer.SEED_USER_NO).toBlocking().single()) {
            nos.add(s.getStudentNo());
        }
        return nos;
    }
}
