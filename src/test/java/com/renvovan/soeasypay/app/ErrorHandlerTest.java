/*
 * Checks how ErrorHandler turns failed responses into user feedback. One test leads a logged-in
 * user into a response for an expired token, then confirms that the dialog's positive button
 * clears the session and the push alias, stops push and opens login. The other test calls
 * handleResponseError directly with a table of codes and checks each return value and the latest
 * toast.
 */
package com.renvovan.soeasypay.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.ui.view.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorHandlerTest extends AppTestBase {

    @Test
    public void expiredSessionDialogLogsOutAndOpensLogin() {
        login();
        // The alias is seeded in both the preferences and JPush so the logout can be seen clearing
        // both.
        UserPreferences.getInstance().setAlias("alias_" + StubServer.SEED_USER_NO);
        JPushInterface.setAlias(app, 666, "alias_" + StubServer.SEED_USER_NO);
        // Expiring the current token on the server makes the next authenticated request fail.
        server.expireToken(UserPreferences.getInstance().getToken());
        EventSender.postEvent("soeasypay://bind_phone", null);
        // Requesting a verify code on the bind-phone screen is the request that meets the expired
        // token.
        Activity screen = follow();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(StubServer.SEED_PHONE);
        screen.findViewById(R.id.tv_getverifycode).performClick();

        // The dialog appears only after the response arrives, so the test waits for it.
        waitFor("the token-invalid dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.token_unvalid),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_positive).performClick();

        UserPreferences user = UserPreferences.getInstance();
        assertFalse(user.isLogin());
        // A logged-out token is an empty string, not null.
        assertEquals("", user.getToken());
        // Either null or empty counts as a cleared alias.
        assertTrue(user.getAlias() == null || user.getAlias().isEmpty());
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.isPushStopped(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The screen that received the error finishes once login is started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void errorCodesToastTheirMessage() {
        // Codes handled outright return true; "-100", "404" and "-200" toast a fixed string even
        // with a null message.
        assertTrue(ErrorHandler.handleResponseError("-100", null));
        assertEquals(app.getString(R.string.app_exception_connect_no), ShadowToast.getTextOfLatestToast());
        assertTrue(ErrorHandler.handleResponseError("404", null));
        assertEquals(app.getString(R.string.app_exception_server), ShadowToast.getTextOfLatestToast());
        // For "500" the server's message wins over a fixed string when one is given.
        assertTrue(ErrorHandler.handleResponseError("500", "系统维护中"));
        assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
        assertTrue(ErrorHandler.handleResponseError("-200", null));
        assertEquals(app.getString(R.string.app_exception_self), ShadowToast.getTextOfLatestToast());
        // A false return leaves the error to the caller, though the message is still toasted.
        assertFalse(ErrorHandler.handleResponseError("1001", "验证码错误"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no-network toast replaces the handling of "0000" and its
        // message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(ErrorHandler.handleResponseError("0000", "登录已失效"));
        assertEquals(app.getString(R.string.app_exception_network_no), ShadowToast.getTextOfLatestToast());
        // While offline this code raises no dialog, only the toast.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
