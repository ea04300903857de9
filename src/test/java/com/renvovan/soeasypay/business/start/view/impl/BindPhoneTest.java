/*
 * Exercises the bind-phone screen that a new Alipay user reaches after signing in, against the
 * test's stub server. Input goes in through the EditTexts, and each tap runs the main looper once;
 * the countdown is checked by moving the looper's clock forward. The tests cover the code request
 * and its countdown, the rules that enable the confirm button, binding with a wrong and a right
 * code and where each user is sent next, and the agreement link.
 */
package com.renvovan.soeasypay.business.start.view.impl;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.CompontentActivity;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.start.domain.SMSCodeResponse;
import com.renvovan.soeasypay.business.webview.WebViewActivity;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.http.ApiUrls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindPhoneTest extends AppTestBase {

    /**
     * This is eleven digits, the length the screen accepts; the tests drop the last digit to get
     * an invalid number.
     */
    private static final String PHONE = "13900000002";

    /** Signs a new Alipay user in; the app sends it on to bind its phone. */
    private CompontentActivity openAfterLogin() {
        launch(new Intent(app, LoginActivity.class)).findViewById(R.id.btn_login).performClick();
        return follow();
    }

    private static void type(FragmentActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view as a user would: one tap, then the frame runs. */
    private static void tap(FragmentActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock and runs every task due within that many seconds, so the
     * countdown ticks without real waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void getCodeAsksServerAndCountsDownFromTryTime() {
        CompontentActivity screen = openAfterLogin();
        TextView getCode = screen.findViewById(R.id.tv_getverifycode);
        // With ten digits the screen toasts and leaves the button enabled, so the countdown does
        // not start.
        type(screen, R.id.et_phone, "1390000000");
        tap(screen, R.id.tv_getverifycode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());

        type(screen, R.id.et_phone, PHONE);
        tap(screen, R.id.tv_getverifycode);
        waitFor("the countdown", () -> !getCode.isEnabled());
        // The server stored a four-character code for this phone, which confirm needs later.
        assertEquals(4, server.smsCode(PHONE).length());
        idle(59);   // the server's tryTime is 60 s
        // One second before the 60 s tryTime ends, the button is still disabled and shows the
        // remaining-seconds text; two more seconds end the countdown and restore the label.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重发"));
        idle(2);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // A response with result true but no tryTime is fed straight to the fragment. The
        // countdown then ends between 29 and 31 s, so it runs about 30 s.
        SMSCodeResponse noTryTime = new SMSCodeResponse();
        noTryTime.setResult(true);
        ((BindPhoneFragment) screen.getSupportFragmentManager().findFragmentById(R.id.base_container))
                .onSmsCodeReceived(noTryTime);
        idle(29);
        assertFalse(getCode.isEnabled());
        idle(2);
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void confirmNeedsElevenDigitPhoneAndFourCharCode() {
        CompontentActivity screen = openAfterLogin();
        TextView sure = screen.findViewById(R.id.btn_sure);
        // The button stays disabled until the phone has 11 digits and the code has 4 characters;
        // shortening either one disables it again, as the last step shows.
        assertFalse(sure.isEnabled());
        type(screen, R.id.et_phone, PHONE);
        type(screen, R.id.et_verifycode, "123");
        assertFalse(sure.isEnabled());
        type(screen, R.id.et_verifycode, "1234");
        assertTrue(sure.isEnabled());
        type(screen, R.id.et_phone, "1390000000");
        assertFalse(sure.isEnabled());
    }

    @Test
    public void confirmBindsAndGoesOnAsServerSays() {
        CompontentActivity screen = openAfterLogin();
        type(screen, R.id.et_phone, PHONE);
        tap(screen, R.id.tv_getverifycode);
        waitFor("the code", () -> server.smsCode(PHONE) != null);
        String code = server.smsCode(PHONE);
        // Picks a code that surely differs from the real one: 1111 if the server's code is 0000,
        // and 0000 otherwise.
        type(screen, R.id.et_verifycode, code.equals("0000") ? "1111" : "0000");
        tap(screen, R.id.btn_sure);
        waitFor("the server's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code only toasts the server's message, and no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        type(screen, R.id.et_verifycode, code);
        tap(screen, R.id.btn_sure);
        Intent next = nextStarted();   // a new user has no child yet
        assertEquals("soeasypay://add_child", next.getStringExtra("router_fragment_protocol"));
        assertTrue(next.getBooleanExtra("from_login", false));
        assertTrue(screen.isFinishing());
        // The server drops the code once the binding has used it.
        assertNull(server.smsCode(PHONE));   // used up by the binding

        login();   // the seeded user has children: binding its phone again leads home
        EventSender.postEvent("soeasypay://bind_phone", null);
        CompontentActivity again = follow();
        type(again, R.id.et_phone, StubServer.SEED_PHONE);
        tap(again, R.id.tv_getverifycode);
        waitFor("the code", () -> server.smsCode(StubServer.SEED_PHONE) != null);
        type(again, R.id.et_verifycode, server.smsCode(StubServer.SEED_PHONE));
        tap(again, R.id.btn_sure);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void agreementLinkOpensProtocolPage() {
        CompontentActivity screen = openAfterLogin();
        tap(screen, R.id.tv_service);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiUrls.getProtocolUrl(), web.getStringExtra("load_url"));
        // The protocol URL must be the stub server's base URL plus /protocol.html, which shows
        // that ApiUrls points at the test server.
        assertEquals(server.baseUrl() + "/protocol.html", web.getStringExtra("load_url"));
    }
}
