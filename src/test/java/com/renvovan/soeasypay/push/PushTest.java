/*
 * Checks the app's push handling by sending the broadcasts the JPush service would send, each with
 * the app's package as category, and running the main looper so the receiver handles them. A
 * custom message posts a notification while no screen is open and only vibrates while one is.
 * Either way it posts one EMsgRefreshBill, which this test counts by subscribing on the default
 * EventBus. Opened notifications start home with their extras, and debug broadcasts are logged
 * under the receiver's tag. The push alias and stop state follow home, logout and the login
 * screen.
 */
package com.renvovan.soeasypay.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.payrecord.view.impl.BillDetailActivity;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.soeasypay.push.notification.NotificationHelper;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.ui.view.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /**
     * Counts EMsgRefreshBill events received since this test registered; each message is expected
     * to post exactly one.
     */
    private int refreshes;

    @Subscribe
    public void onRefresh(EMsgRefreshBill event) {
        refreshes++;
    }

    /** NotificationHelper keeps the context of the process it first ran in; each test is a new one. */
    @Before
    public void newProcess() throws Exception {
        // The field is static, so it is set with a null target; pointing it at this test's app
        // replaces the context kept from an earlier test.
        Field context = NotificationHelper.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, app);
        // Registering lets onRefresh receive the events posted on the default bus.
        EventBus.getDefault().register(this);
    }

    /** Sends the broadcast as the push service does. */
    private void push(String action, Intent extras) {
        // setAction returns the intent, so the extras, action and package category go out as one
        // broadcast. The idle lets the receiver, and anything it posts, run before the test
        // asserts.
        app.sendBroadcast(extras.setAction(action).addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void customMessage(String title, String message) {
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", new Intent()
                .putExtra("cn.jpush.android.TITLE", title).putExtra("cn.jpush.android.MESSAGE", message));
    }

    @Test
    public void billMessageInBackgroundNotifiesAndOpensTheBill() throws Exception {
        // No activity is launched, so the app counts as being in the background. The message posts
        // one notification whose text is the title field of the JSON content.
        customMessage("bill", "{\"billNo\":\"B0001\",\"title\":\"您有一笔新账单\"}");
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("您有一笔新账单", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(1, refreshes);

        // Firing the notification's PendingIntent starts BillDetailActivity, with the billNo from
        // the content passed as bill_no.
        posted.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("B0001", opened.getStringExtra("bill_no"));

        // Without content there is no bill to open: the notice opens home.
        customMessage("bill", "");
        posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        posted.get(0).contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageInForegroundVibratesWithoutNotification() {
        // A launched screen puts the app in the foreground.
        launch(new Intent(app, LoginActivity.class));
        customMessage("notice", "学校通知");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The receiver asks for this exact pattern, 150 ms of vibration between zero delays, and
        // still posts one refresh.
        assertArrayEquals(new long[]{0L, 150L, 0L, 0L}, shadowOf(vibrator).getPattern());
        assertEquals(1, refreshes);
    }

    @Test
    public void openedNotificationOpensHomeWithItsExtras() {
        // An opened notification starts MainActivity and passes the EXTRA string through
        // unchanged.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", new Intent()
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "校易收")
                .putExtra("cn.jpush.android.EXTRA", "{\"billNo\":\"B0001\"}"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"billNo\":\"B0001\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
    }

    @Test
    public void registrationNoticesAndConnectionAreLogged() {
        // The app is marked debuggable for the broadcasts below; the checks then read every line
        // logged under the JIGUANG-Example tag.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        push("cn.jpush.android.intent.REGISTRATION", new Intent()
                .putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a"));
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", new Intent()
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        push("cn.jpush.android.intent.CONNECTION", new Intent()
                .putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.indexOf("Registration Id : 1a0018970a") >= 0);
        assertTrue(log.toString(), log.indexOf("通知的ID: 7") >= 0);
        assertTrue(log.toString(), log.indexOf("connected state change to true") >= 0);
    }

    @Test
    public void aliasIsSetOnHomeClearedOnLogoutAndPushResumedOnResume() {
        // Push is stopped first, so opening home must both set the stored alias and resume push.
        login();
        UserPreferences.getInstance().setAlias("alias_" + StubServer.SEED_USER_NO);
        JPushInterface.stopPush(app);
        launch(new Intent(app, MainActivity.class));
        assertEquals("alias_" + StubServer.SEED_USER_NO, JPushInterface.getAlias());
        assertFalse(JPushInterface.isPushStopped(app));

        // Logging out from the me screen, confirmed in the CommonDialog, must clear the alias and
        // stop push.
        EventSender.postEvent("soeasypay://me", null);
        follow().findViewById(R.id.tv_logout).performClick();
        CommonDialog confirm = (CommonDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.isPushStopped(app));

        // Launching the next started screen, the login screen, resumes push.
        launch(nextStarted());   // the login screen
        assertFalse(JPushInterface.isPushStopped(app));
    }
}
