package com.renvovan.soeasypay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.CompontentActivity;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.about.view.impl.AboutFragment;
import com.renvovan.soeasypay.business.bindchild.view.impl.AddChildFragment;
import com.renvovan.soeasypay.business.bindchild.view.impl.ChooseCityFragment;
import com.renvovan.soeasypay.business.bindchild.view.impl.ChooseSchoolActivity;
import com.renvovan.soeasypay.business.chargeup.view.impl.ChargeupActivity;
import com.renvovan.soeasypay.business.feedback.view.impl.FeedbackFragment;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.me.view.impl.MineActivity;
import com.renvovan.soeasypay.business.me.view.impl.RelationManageFragment;
import com.renvovan.soeasypay.business.payanytime.view.impl.PayAnytimeFragment;
import com.renvovan.soeasypay.business.payrecord.view.impl.BillDetailActivity;
import com.renvovan.soeasypay.business.payrecord.view.impl.BillRecoedFragment;
import com.renvovan.soeasypay.business.start.view.impl.BindPhoneFragment;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;
import com.renvovan.soeasypay.business.webview.WebViewActivity;
import com.renvovan.soeasypay.zxing.client.CaptureActivity;
import com.renvovan.soeasypay.zxing.client.TxtFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoutesTest extends AppTestBase {

    /** A screen rebuilt from its saved state, as after a rotation, holds one fragment. */
    @Test
    public void recreatedScreenKeepsOneFragment() {
        // Logging in first lets routes that need a session open their own screen.
        login();
        EventSender.postEvent("soeasypay://feedback", null);
        // The routed intent builds the activity directly, so the controller can recreate it.
        ActivityController<CompontentActivity> screen = Robolectric.buildActivity(CompontentActivity.class, nextStarted()).setup();
        // recreate saves and restores state; idling lets the pending fragment transactions run
        // before the count.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Two fragments would mean the host added a fresh fragment on top of the one restored from
        // state.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void everyRouteOpensItsScreen() {
        // Precondition: the push SDK is already initialized when the app starts under test.
        assertTrue(JPushInterface.isInitialized());
        login();
        // Each row pairs a route name with the activity it opens, or with the fragment class for
        // routes hosted in CompontentActivity.
        Object[][] routes = {
                {"main", MainActivity.class}, {"login", LoginActivity.class}, {"me", MineActivity.class},
                {"bill_detail", BillDetailActivity.class}, {"choose_school", ChooseSchoolActivity.class},
                {"charge_up", ChargeupActivity.class}, {"webview", WebViewActivity.class},
                {"capture", CaptureActivity.class},
                {"add_child", AddChildFragment.class}, {"relation_manage", RelationManageFragment.class},
                {"bind_phone", BindPhoneFragment.class}, {"feedback", FeedbackFragment.class},
                {"about", AboutFragment.class}, {"pay_anytime", PayAnytimeFragment.class},
                {"choose_city", ChooseCityFragment.class}, {"bill_record", BillRecoedFragment.class},
                {"txt", TxtFragment.class},
        };
        for (Object[] route : routes) {
            // Every route gets the same extras, so screens that need a URL or a bill number have
            // one.
            Bundle extras = new Bundle();
            // The page is served by the test server, so the web view loads locally.
            extras.putString("load_url", server.baseUrl() + "/protocol.html");
            extras.putString("bill_no", "none");
            EventSender.postEvent("soeasypay://" + route[0], extras);
            Activity screen = follow();
            // A hosted route is judged by the fragment in the container, not by the host activity.
            if (screen instanceof CompontentActivity) {
                Object fragment = ((CompontentActivity) screen).getSupportFragmentManager()
                        .findFragmentById(R.id.base_container);
                // The route name is the assertion message, so a failure names the broken route.
                assertEquals((String) route[0], route[1], fragment.getClass());
            } else {
                assertEquals((String) route[0], route[1], screen.getClass());
            }
        }
    }

    @Test
    public void postedRouteCarriesBundleAndRoute() {
        Bundle data = new Bundle();
        // example.invalid is a reserved domain; only the intent's contents are checked, and
        // nothing is loaded.
        data.putString("load_url", "http://example.invalid/page");
        data.putString("title", "页面");
        EventSender.postEvent("soeasypay://webview", data);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://example.invalid/page", intent.getStringExtra("load_url"));
        assertEquals("页面", intent.getStringExtra("title"));
        // Besides the caller's extras, the router stores the full route under
        // router_fragment_protocol.
        assertEquals("soeasypay://webview", intent.getStringExtra("router_fragment_protocol"));
        // Android requires NEW_TASK when an activity is started from a non-activity context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An unknown route and a null route must both pass without throwing and start nothing.
        EventSender.postEvent("soeasypay://nowhere", data);
        EventSender.postEvent(null, data);
        // The webview intent was already taken, so null proves neither post queued another.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
