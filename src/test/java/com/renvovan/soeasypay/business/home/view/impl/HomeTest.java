/*
 * Drives the home screen against the stub server. The tests cover the bind dialog for students
 * waiting on the user's phone, the list of unpaid bills followed by bill records, and pull to
 * refresh. They also cover the entry buttons, the add menu, the reload after a child is added and
 * the double back press that exits. openHome routes to the screen and keeps the activity in main,
 * which the row helpers read; rows lays the RecyclerView out tall enough to create every row.
 * kinds and unpaidNames tell rows apart by which TextView a row contains. Server state is set up
 * with blocking Retrofit calls before the screen opens, as givePhone and loginNewUser do, and
 * settle idles the main looper after each test.
 */
package com.renvovan.soeasypay.business.home.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.api.SchoolApi;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseSchool;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.home.api.HomeApi;
import com.renvovan.soeasypay.business.home.domain.BillInfo;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.start.api.StartApi;
import com.renvovan.soeasypay.business.start.domain.LoginResponse;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.ui.view.IconPopupMenu;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Set by openHome; every helper that reads rows needs it first.
     */
    private MainActivity main;

    @After
    public void settle() {
        idle();
    }

    /** Students waiting for the user open the bind dialog; OK binds the ticked one and drops the other. */
    @Test
    public void waitingStudentsBindTickedAndDropTheRest() {
        login();
        // With this phone bound to the user, two students wait, as the dialog title shows.
        givePhone("13900000002");
        openHome();
        waitFor("bind dialog", () -> ShadowDialog.getLatestDialog() instanceof ChildBindDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现2个孩子与您关联", text(dialog.findViewById(R.id.textViewTitle)));
        ListView rows = dialog.findViewById(R.id.listview);
        // ListView builds its rows only on layout; a height of 2000 holds both.
        layout(rows, 2000);
        assertEquals("李雷", text(rows.getChildAt(1).findViewById(R.id.tv_name)));
        // Clicking 李雷's row changes its tick; after OK, only 李华 is bound, as the bill and ST0003
        // show.
        rows.getChildAt(1).findViewById(R.id.ll_content).performClick();
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());

        waitFor("李华's bill", () -> unpaidNames().contains("姓名：李华"));
        // ST0003 joins the two seeded students, ST0001 and ST0002.
        assertEquals(Arrays.asList("ST0001", "ST0002", "ST0003"), boundStudentNos());
    }

    /** "Not bind" drops every waiting student; the school check then shows the server's alert. */
    @Test
    public void notBindDropsAllThenSchoolAlertShows() {
        login();
        // Binds 刘洋 at school S0006 before home opens; that school's alert is what appears once the
        // dialog is cancelled.
        Map<String, String> old = new HashMap<>();
        old.put("schoolNo", "S0006");
        old.put("userNo", StubServer.SEED_USER_NO);
        old.put("studentName", "刘洋");
        old.put("studentCard", "330102201206300064");
        RetrofitClient.createService(SchoolApi.class).bindStudent(old).toBlocking().single();
        givePhone("13900000002");
        openHome();
        waitFor("bind dialog", () -> ShadowDialog.getLatestDialog() instanceof ChildBindDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();

        waitFor("school alert", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
        assertEquals("杭州市上城区旧城小学已停止使用校易收缴费，请联系学校了解缴费方式",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)));
        // Cancel binds none of the waiting students, so the list holds the two seeded ones plus
        // ST0006 bound above.
        assertEquals(Arrays.asList("ST0001", "ST0002", "ST0006"), boundStudentNos());
        waitFor("bills", () -> unpaidNames().contains("姓名：刘洋"));
    }

    /** Unpaid bills come before the records; a bill paid meanwhile moves over on pull to refresh; a row opens its detail. */
    @Test
    public void billsUnpaidThenRecordsPullRefreshAndOpenDetail() {
        login();
        openHome();
        // kinds gives one letter per row: three unpaid bills, then four records.
        waitFor("bills", () -> "UUURRRR".equals(kinds()));
        assertEquals(Arrays.asList("姓名：王小红", "姓名：王小明", "姓名：王小明"), unpaidNames());

        // Marking the 保育费 bill paid on the server changes nothing on screen until the refresh.
        server.markPaid(billNo("保育费"));
        View pull = main.swipeToLoadLayout;
        // Measured as a 1080x1600 screen, then fed DOWN, four MOVEs and UP at x=500, from y=100 to
        // y=1000, 20 ms apart over 100 ms; this downward drag is what starts the refresh.
        pull.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 1080, 1600);
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 200, 400, 700, 1000, 1000};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 500, ys[i], 0));
        }
        // After the refresh, the paid bill leaves the unpaid rows: UUURRRR becomes UURRRRR.
        waitFor("refreshed bills", () -> "UURRRRR".equals(kinds()));

        // The first row is now the unpaid 课后托管费 bill, whose BillItem goes to the detail screen as
        // transfer_data.
        rows().get(0).findViewById(R.id.rootview).performClick();
        Intent detail = nextStarted();
        assertEquals("soeasypay://bill_detail", detail.getStringExtra("router_fragment_protocol"));
        detail.setExtrasClassLoader(BillItem.class.getClassLoader());
        assertEquals("课后托管费", ((BillItem) detail.getParcelableExtra("transfer_data")).getBillInfo().getTitle());
    }

    /** A user without bills sees NoDataView; charge-up and bill records ask to bind a child first. */
    @Test
    public void noBillsShowNoDataAndEntriesAskToBindFirst() {
        // A fresh account with no phone, children or bills.
        loginNewUser();
        openHome();
        // The adapter's single item is the empty-state row carrying tv_no_data.
        waitFor("empty state", () -> main.recyclerView.getAdapter().getItemCount() == 1);
        assertNotNull(rows().get(0).findViewById(R.id.tv_no_data));
        // The entries decide on the stored children, so the test waits until isNewRequestForChilds
        // turns false before clicking them.
        waitFor("children loaded", () -> !ChildPreferences.getInstance().isNewRequestForChilds());

        for (int entry : new int[]{R.id.ll_charge_up, R.id.ll_pay_record}) {
            click(main.findViewById(entry));
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("请先绑定孩子", text(ask.findViewById(R.id.tv_dialog_message)));
            ask.findViewById(R.id.btn_dialog_negative).performClick();
        }
        // The negative button on both dialogs started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(main.findViewById(R.id.ll_charge_up));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Intent add = nextStarted();
        assertEquals("soeasypay://add_child", add.getStringExtra("router_fragment_protocol"));
        // The read defaults to true, so a false result shows the extra was set to false.
        assertFalse(add.getBooleanExtra("from_login", true));
    }

    /** With a bound child the entries open their screens; the add menu offers add child and scan. ("Me": MineTest.) */
    @Test
    public void entriesAndAddMenuOpenTheirScreens() {
        login();
        openHome();
        waitFor("children loaded", () -> ChildPreferences.getInstance().getChildList().size() == 2);
        assertEquals("soeasypay://charge_up", routeAfterClick(R.id.ll_charge_up));
        assertEquals("soeasypay://bill_record", routeAfterClick(R.id.ll_pay_record));
        assertEquals("soeasypay://pay_anytime", routeAfterClick(R.id.ll_pay_anytime));

        for (int i = 0; i < 2; i++) {
            click(main.findViewById(R.id.fl_add));
            ((IconPopupMenu) shadowOf(app).getLatestPopupWindow()).getListView().performItemClick(null, i, i);
            Intent next = nextStarted();
            assertEquals(i == 0 ? "soeasypay://add_child" : "soeasypay://capture", next.getStringExtra("router_fragment_protocol"));
            // For add_child, from_login must be present and false; for capture it is not checked.
            assertFalse(i == 0 && next.getBooleanExtra("from_login", true));
        }
    }

    /** A child added from home reloads the bills (EMsgRefreshBill) and the stored children (EMsgRefreshChildList). */
    @Test
    public void childAddedFromHomeReloadsBillsAndChildren() {
        login();
        openHome();
        waitFor("children loaded", () -> ChildPreferences.getInstance().getChildList().size() == 2);
        Bundle b = new Bundle();
        // Opened as from home, not from login.
        b.putBoolean("from_login", false);
        EventSender.postEvent("soeasypay://add_child", b);
        android.app.Activity add = follow();
        SchoolInfo school = new SchoolInfo("杭州市学军小学", "S0003");
        school.setAttrValue("ID_NO");
        // The school is posted as the school screen would post it, so that screen is never opened.
        EventBus.getDefault().post(new EMsgChooseSchool(school));
        ((EditText) add.findViewById(R.id.et_name)).setText("李华");
        ((EditText) add.findViewById(R.id.et_identity)).setText("330106201402030036");
        add.findViewById(R.id.btn_query).performClick();

        waitFor("bills of the new child", () -> unpaidNames().contains("姓名：李华"));
        // Three stored children: the two seeded ones plus 李华.
        waitFor("stored children", () -> ChildPreferences.getInstance().getChildList().size() == 3);
        assertTrue(add.isFinishing());
    }

    /** Back once shows the exit toast; after more than 2 s back only warns again; a second back within 2 s exits. */
    @Test
    public void backTwiceWithinTwoSecondsExits() {
        login();
        openHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        long first = System.currentTimeMillis();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The wait is on real clock time, past 2100 ms, to clear the 2 s window with a margin.
        waitFor("the 2 s window to pass", () -> System.currentTimeMillis() - first > 2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // Two toasts have been shown: the back press after the window only warned again.
        assertEquals(2, ShadowToast.shownToastCount());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    private void openHome() {
        EventSender.postEvent("soeasypay://main", null);
        main = follow();
    }

    private String routeAfterClick(int id) {
        click(main.findViewById(id));
        // The route comes from the router_fragment_protocol extra of the next started intent.
        return nextStarted().getStringExtra("router_fragment_protocol");
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void layout(View v, int height) {
        // Width is exactly 1080 and height AT_MOST the given value, so the view may come out
        // shorter; the layout forces its children to be created.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, height);
    }

    private List<View> rows() {
        // 20000 px is tall enough to create every row of the test data, since RecyclerView keeps
        // only laid-out rows as children.
        layout(main.recyclerView, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < main.recyclerView.getChildCount(); i++) {
            rows.add(main.recyclerView.getChildAt(i));
        }
        return rows;
    }

    /** One letter a row: U an unpaid bill, R a bill record. */
    private String kinds() {
        StringBuilder kinds = new StringBuilder();
        for (View row : rows()) {
            // Any other row shows as "?", which fails every expected string.
            kinds.append(row.findViewById(R.id.tv_bill_name) != null ? "U" : row.findViewById(R.id.tv_user_name) != null ? "R" : "?");
        }
        return kinds.toString();
    }

    /** The "姓名：" lines of the unpaid rows, in list order. */
    private List<String> unpaidNames() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            if (row.findViewById(R.id.tv_bill_name) != null) {
                names.add(text(row.findViewById(R.id.tv_name)));
            }
        }
        return names;
    }

    private String billNo(String title) {
        // Looks a bill up by title among the seeded user's bills on the server to get its number;
        // a missing title fails the test.
        for (BillInfo bill : RetrofitClient.createService(HomeApi.class).queryBills(StubServer.SEED_USER_NO)
                .toBlocking().single().getStudentBills()) {
            if (title.equals(bill.getTitle())) {
                return bill.getBillNo();
            }
        }
        throw new AssertionError("no bill " + title);
    }

    /** Binds the phone to the logged-in user as the bind-phone screen does; the students of that phone then wait. */
    private void givePhone(String phone) {
        StartApi api = RetrofitClient.createService(StartApi.class);
        api.sendSmsCode(phone).toBlocking().single();
        // The SMS code is read back from the stub server, so the bind succeeds without a real
        // message.
        api.bindPhone(phone, server.smsCode(phone)).toBlocking().single();
    }

    /** Signs a new Alipay account in (no phone, children or bills), as the login screen does. */
    private void loginNewUser() {
        StartApi api = RetrofitClient.createService(StartApi.class);
        String request = api.getAuthParam().toBlocking().single().getReqUrl();
        LoginResponse user = api.login(Uri.parse("x://y?" + request).getQueryParameter("target_id")).toBlocking().single();
        // Token, user number and login flag are set so the app treats this new account as signed
        // in.
        UserPreferences.getInstance().setToken(user.getToken());
        UserPreferences.getInstance().setUserNo(user.getUserNo());
        UserPreferences.getInstance().setLogin(true);
    }

}
