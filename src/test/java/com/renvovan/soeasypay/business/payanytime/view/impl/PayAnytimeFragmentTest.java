/*
 * Exercises the pay anytime form against the test server. open() routes with a key, with school_no
 * or with no argument, then waits until the pay channel view shows, which means the school's
 * settings have loaded. Tests read the form through item() and channels(), and change students and
 * schools through popups chosen with pick() or through EventBus school events. They then submit().
 * A successful submit finishes the form and starts WebViewActivity on the server's pay page, which
 * paidThroughWebView checks and marks paid. A rule failure keeps the form open and shows the
 * server's message in a CommonDialog.
 */
package com.renvovan.soeasypay.business.payanytime.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgChooseSchool;
import com.renvovan.soeasypay.business.bindchild.domain.SchoolInfo;
import com.renvovan.soeasypay.business.webview.WebViewActivity;
import com.renvovan.startup.common.ui.view.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayAnytimeFragmentTest extends AppTestBase {

    /** ButterKnife's click debounce is a static flag an earlier test may have left shut. */
    @Before
    public void openClickDebounce() throws Exception {
        // The field is private and static, so reflection sets it back to true before each test;
        // left false, performClick on a debounced view would be ignored.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Opens pay anytime with the arguments and waits for the school's pay settings. */
    private Activity open(String key, String value) {
        login();
        Bundle args = new Bundle();
        // A null key opens with an empty bundle, which is the no-argument case.
        if (key != null) {
            args.putString(key, value);
        }
        EventSender.postEvent("soeasypay://pay_anytime", args);
        Activity activity = follow();
        // Both checks are needed because the view can exist while it is still hidden, before the
        // settings arrive.
        waitFor("the pay settings", () -> activity.findViewById(R.id.viewPayChannel) != null
                && activity.findViewById(R.id.viewPayChannel).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static ChildInfoItemView item(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the channel names in display order, one per child of ll_container.
     */
    private static List<String> channels(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.ll_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i).findViewById(R.id.tv_pay_channel)).getText().toString());
        }
        return names;
    }

    /** Clicks the submit button and lets its debounce pass. */
    private static void submit(Activity activity) {
        activity.findViewById(R.id.btn_create_billl).performClick();
        // Idling lets the debounce re-enable itself, so a second submit in the same test is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String paidThroughWebView(Activity activity) {
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The form finishes as it hands off to the web view.
        assertTrue(activity.isFinishing());
        String url = web.getStringExtra("load_url");
        assertTrue(url, url.startsWith(server.baseUrl() + "/pay/page?"));
        // The server raised an unpaid order for the submitted form.
        assertTrue(server.markPaid(Uri.parse(url).getQueryParameter("billNo")));
        // Returns the pay URL so callers can check which channelId was submitted.
        return url;
    }

    @Test
    public void scannedKeyFillsTheStudentAndChannel1000OpensTheFacePayUrl() {
        Activity activity = open("key", "PAYS0003");
        assertEquals("杭州市学军小学", item(activity, R.id.item_view_school).getValue());
        assertEquals("王小明", item(activity, R.id.item_view_name).getValue());
        assertEquals("三年级(2)班", item(activity, R.id.item_view_class).getValue());
        // A scanned key loads a student identified by ID card, so the identity row carries the
        // identity label and two channels are offered.
        assertEquals(app.getString(R.string.identity), item(activity, R.id.item_view_identity).getTvKey().getText().toString());
        assertEquals(Arrays.asList("支付宝教育缴费", "信用卡分期(免息)"), channels(activity));
        TextView switchStudent = activity.findViewById(R.id.tv_right_title);
        assertEquals(app.getString(R.string.switch_student), switchStudent.getText().toString());

        // With 350 entered, submit is enabled and the default first channel, 1000, is used.
        item(activity, R.id.item_view_amount).setValue("350");
        assertTrue(activity.findViewById(R.id.btn_create_billl).isEnabled());
        submit(activity);
        assertTrue(paidThroughWebView(activity).contains("channelId=1000"));
    }

    @Test
    public void otherChannelChecksTheMinimumAmountThenOpensThePayPage() {
        Activity activity = open("key", "PAYS0003");
        ((ViewGroup) activity.findViewById(R.id.ll_container)).getChildAt(1).performClick();
        item(activity, R.id.item_view_amount).setValue("599.99");
        submit(activity);
        // 599.99 is below the minimum, so submit shows the range tip formatted with 600 and the
        // form stays open.
        assertEquals(String.format(app.getString(R.string.installment_range_tip), 600), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Exactly 600 passes, so the minimum is inclusive and the channelId becomes 2001.
        item(activity, R.id.item_view_amount).setValue("600");
        submit(activity);
        assertTrue(paidThroughWebView(activity).contains("channelId=2001"));
    }

    @Test
    public void schoolNoOrNoArgumentLoadsTheStudentsToPayFor() {
        // With school_no the form loads that school's student. Its identity row is the parent
        // phone, and only one channel is offered.
        Activity school = open("school_no", "S0001");
        assertEquals("王小红", item(school, R.id.item_view_name).getValue());
        assertEquals(app.getString(R.string.parent_phone_num), item(school, R.id.item_view_identity).getTvKey().getText().toString());
        assertEquals(Arrays.asList("支付宝教育缴费"), channels(school));
        // The first form is finished before the second open, so two forms are not left running
        // together.
        school.finish();

        // Without arguments the form loads the user's first student.
        Activity own = open(null, null);
        assertEquals("王小明", item(own, R.id.item_view_name).getValue());
    }

    @Test
    public void switchingStudentAndChoosingASchoolReconfigureTheIdentity() {
        Activity activity = open(null, null);
        // tv_right_title opens the student popup. Row 1 is the second student, whose details load
        // asynchronously, hence the wait.
        activity.findViewById(R.id.tv_right_title).performClick();
        pick(1);
        waitFor("the second student", () -> "杭州市西湖区实验幼儿园".equals(item(activity, R.id.item_view_school).getValue()));
        assertEquals("王小红", item(activity, R.id.item_view_name).getValue());
        assertEquals(app.getString(R.string.parent_phone_num), item(activity, R.id.item_view_identity).getTvKey().getText().toString());

        // The last entry, a new child, empties the form for a school to be chosen.
        activity.findViewById(R.id.tv_right_title).performClick();
        // Row 2 is the last entry here, the new-child choice.
        pick(2);
        assertEquals("", item(activity, R.id.item_view_name).getValue());
        assertEquals(View.GONE, activity.findViewById(R.id.item_view_identity).getVisibility());
        SchoolInfo wenlan = new SchoolInfo("杭州市文澜中学", "S0004");
        wenlan.setAttrValue("STUDENT_CODE");
        // Posting EMsgChooseSchool on the default EventBus sets the school directly. Its
        // STUDENT_CODE attribute shows the identity row again and labels it student number.
        EventBus.getDefault().post(new EMsgChooseSchool(wenlan));
        assertEquals("杭州市文澜中学", item(activity, R.id.item_view_school).getValue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.item_view_identity).getVisibility());
        assertEquals(app.getString(R.string.student_no), item(activity, R.id.item_view_identity).getTvKey().getText().toString());

        // This school sets its classes: the class is picked from them.
        ChildInfoItemView grade = item(activity, R.id.item_view_class);
        // The class hint changes to the choose tip only once the school's class list arrives. From
        // then on, clicking the field opens a popup instead of allowing typing.
        waitFor("the school's classes", () -> app.getString(R.string.grade_class_choose_tip).equals(grade.getEtValue().getHint().toString()));
        grade.getEtValue().performClick();
        pick(1);
        assertEquals("初三(1)班", grade.getValue());
    }

    @Test
    public void requiredRemarkAndTheServersRuleAnswer() {
        Activity activity = open(null, null);
        activity.findViewById(R.id.tv_right_title).performClick();
        pick(2);
        SchoolInfo erzhong = new SchoolInfo("杭州市第二中学", "S0005");
        // PHONE makes the identity a parent phone. This school's settings also add a fee-bearing
        // instalment channel, which the wait below uses as its signal.
        erzhong.setAttrValue("PHONE");
        EventBus.getDefault().post(new EMsgChooseSchool(erzhong));
        waitFor("the school's settings", () -> channels(activity).contains("信用卡分期(含手续费)"));
        item(activity, R.id.item_view_name).setValue("赵磊");
        item(activity, R.id.item_view_class).setValue("高一(5)班");
        item(activity, R.id.item_view_identity).setValue("13600000009");
        item(activity, R.id.item_view_amount).setValue("100");
        // This school requires a remark.
        assertEquals("备注（必填）", item(activity, R.id.item_view_note).getTvKey().getText().toString());
        // With every field filled except the remark, submit stays disabled, so the required remark
        // is enforced before any request.
        assertFalse(activity.findViewById(R.id.btn_create_billl).isEnabled());
        item(activity, R.id.item_view_note).setValue("学费");
        submit(activity);

        // The server rejects this name and phone pair asynchronously, so the test waits for its
        // CommonDialog.
        waitFor("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals("未找到该学生，请核对学生姓名和家长手机号", message.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** Picks the row of the latest popup list. */
    private void pick(int position) {
        AdapterView<?> list = (AdapterView<?>) shadowOf(app).getLatestPopupWindow().getContentView();
        // The row view is built from the adapter, so performItemClick gets a view even if none is
        // attached; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
