package com.renvovan.soeasypay;

import android.Manifest;
import android.content.Intent;

import com.renvovan.soeasypay.business.start.view.impl.LaunchActivity;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launchShowsSplashThenLogin() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("comeFromLaunch", false));
        assertTrue(launch.isFinishing());
    }
}
