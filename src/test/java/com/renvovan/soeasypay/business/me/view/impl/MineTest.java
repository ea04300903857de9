/*
 * Drives one login through home into the personal page. It stores a login, an alias and a user,
 * routes to home and waits for its bills, then opens the personal page and checks the name, the
 * avatar, three entry routes and the two-step logout. Every click goes through click(), which
 * idles the main looper so posted work is done before the next assertion, such as showing a dialog
 * or starting an intent. The order of the logout steps matters: the negative button is tried
 * first, so the confirmed logout still starts from a logged-in state.
 */
package com.renvovan.soeasypay.business.me.view.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.start.domain.UserInfo;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;
import com.renvovan.soeasypay.preference.UserPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {


    /** Home's "me" shows the stored user; relation manage, feedback and about open; logout asks, then clears the user. */
    @Test
    public void mineShowsUserOpensEntriesAndLogsOut() {
        login();
        // The alias and user are stored before home opens so the screens can read them when they
        // start. The avatar URL points at the test server so the image request can succeed.
        UserPreferences.getInstance().setAlias("alias_U10001");
        UserInfo user = new UserInfo();
        user.setUsername("张伟");
        user.setAvatar(server.baseUrl() + "/files/avatar.png");
        UserPreferences.getInstance().setUserInfo(user);
        EventSender.postEvent("soeasypay://main", null);
        Activity home = follow();
        // Opening home is expected to hand the stored alias to JPush.
        assertEquals("alias_U10001", JPushInterface.getAlias());
        RecyclerView bills = home.findViewById(R.id.swipe_target);
        // Waiting for the first bills keeps the click on the me tab from racing home's initial
        // load.
        waitFor("home loaded", () -> bills.getAdapter().getItemCount() > 0);
        click(home.findViewById(R.id.fl_me));
        Activity mine = follow();
        assertEquals("张伟", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        ImageView head = mine.findViewById(R.id.iv_head);
        // Glide cross-fades from the placeholder only when the avatar arrived.
        waitFor("avatar", () -> head.getDrawable() instanceof TransitionDrawable);

        // Each entry is checked by the route string carried in the started intent, not by an
        // activity class.
        assertEquals("soeasypay://relation_manage", routeAfterClick(mine, R.id.tv_relation_manager));
        assertEquals("soeasypay://feedback", routeAfterClick(mine, R.id.tv_feedback));
        assertEquals("soeasypay://about", routeAfterClick(mine, R.id.tv_about));

        click(mine.findViewById(R.id.tv_logout));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗？", ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Cancelling must keep the user logged in and start nothing.
        click(ask.findViewById(R.id.btn_dialog_negative));
        assertTrue(UserPreferences.getInstance().isLogin());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Confirming logout clears the login, empties the token, drops the alias and stops push.
        // It then starts the login screen and finishes both this page and home.
        click(mine.findViewById(R.id.tv_logout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
        assertFalse(UserPreferences.getInstance().isLogin());
        assertEquals("", UserPreferences.getInstance().getToken());
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(mine.isFinishing());
        assertTrue(home.isFinishing());
    }

    /**
     * Clicks the view, then returns the router_fragment_protocol extra of the intent nextStarted()
     * yields, so each call expects the click to start exactly one screen.
     */
    private String routeAfterClick(Activity screen, int id) {
        click(screen.findViewById(id));
        return nextStarted().getStringExtra("router_fragment_protocol");
    }

    private static void click(View v) {
        v.performClick();
        // Idling runs what the click posted; without it the logout dialog might not exist yet when
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
