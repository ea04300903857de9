/*
 * Covers LoginActivity against the stub server. The stub decides which account the sign-in
 * returns, and each sign-in is routed by what that account still lacks. A seeded user goes home, a
 * new user goes to bind its phone, and a user with a phone but no child goes to add one. A refused
 * or cancelled sign-in must only toast and leave the user logged out. Launching from the start
 * screen shows the update dialog only when the server reports a newer version.
 */
package com.renvovan.soeasypay.business.start.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.CompontentActivity;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.start.api.StartApi;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.http.converter.RetrofitClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * comeFromLaunch marks a start from the launch screen; only the version-check test sets it to
     * true.
     */
    private LoginActivity open(boolean comeFromLaunch) {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("comeFromLaunch", comeFromLaunch);
        return launch(intent);
    }

    /** Taps the login button and returns the screen the app opens next. */
    private Intent signIn() {
        LoginActivity login = open(false);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = nextStarted();
        // Every successful route must finish the login screen, so none is left behind.
        assertTrue(login.isFinishing());
        return next;
    }

    @Test
    public void loginStoresUserAndRoutesByWhatItStillLacks() {
        // Points the stub's Alipay answer at the seeded account, which already has children.
        server.setAlipayAccount(StubServer.SEED_ALIPAY_USER_ID);
        assertEquals(MainActivity.class.getName(), signIn().getComponent().getClassName());
        UserPreferences user = UserPreferences.getInstance();
        assertTrue(user.isLogin());
        assertEquals(StubServer.SEED_USER_NO, user.getUserNo());
        assertEquals("alias_" + StubServer.SEED_USER_NO, user.getAlias());
        assertEquals("张伟", user.getUserInfo().getUsername());

        server.setAlipayAccount(StubServer.DEFAULT_ALIPAY_USER_ID);
        Intent bind = signIn();
        assertEquals(CompontentActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("soeasypay://bind_phone", bind.getStringExtra("router_fragment_protocol"));

        // the same new user (its stored token signs these requests), once its phone is bound,
        // still lacks a child
        StartApi api = RetrofitClient.createService(StartApi.class);
        // toBlocking().first() waits for each reply, so the code exists on the server before
        // bindPhone reads it.
        api.sendSmsCode("13900000002").toBlocking().first();
        api.bindPhone("13900000002", server.smsCode("13900000002")).toBlocking().first();
        Intent addChild = signIn();
        assertEquals("soeasypay://add_child", addChild.getStringExtra("router_fragment_protocol"));
        assertTrue(addChild.getBooleanExtra("from_login", false));
    }

    @Test
    public void cancelledOrRefusedSignInOnlyToasts() throws Exception {
        LoginActivity login = open(false);
        // The next authorization is set to end in a cancel, and the screen must answer only with
        // the cancel toast.
        AuthTask.cancelNextAuth();
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the cancel toast", () -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));

        // Alipay answers 9000, but its result code says the sign-in was refused
        Map<String, String> refused = new HashMap<>();
        refused.put("resultStatus", "9000");
        refused.put("result", "success=false&result_code=1005");
        // resultHandler is private. The test posts the answer map to it directly, so the
        // result-reading path runs without the SDK. Unlike in AuthResultTest, this result carries
        // no quotes.
        Field handler = LoginActivity.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(login)).obtainMessage(111, refused).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // Nothing is started, the screen stays open, and no user is stored.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(UserPreferences.getInstance().isLogin());
    }

    @Test
    public void loginFromLaunchShowsUpdateOnlyForNewerVersion() {
        open(true);
        // Waits until the version-check dialog closes; with the stub's default version, no
        // AlertDialog may have been shown.
        waitFor("the version check", () -> !ShadowDialog.getLatestDialog().isShowing());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof AlertDialog);
        }

        // The server now reports a newer version, so a second launch must show the AlertDialog
        // with the release notes as its message.
        server.setLatestVersion(2, "1.1.0", false, "修复已知问题");
        open(true);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("修复已知问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
    }
}
