/*
 * Tests the bill detail screen for three kinds of input: a bill opened from home or by a bill_no
 * push, a paid bill shown as a record, and a manual record passed as transfer_data. Activities are
 * built with Robolectric controllers from intents, either the one home started or one made here.
 * rows() flattens the detail RecyclerView into strings so assertions can compare what is shown.
 * Payment is started with pay(), the started URL is read through webViewUrl(), and the bill is
 * marked paid on the server; the screen notices when its controller pauses and resumes it. home()
 * and unpaidBill() query the server directly for bill numbers and records.
 */
package com.renvovan.soeasypay.business.payrecord.view.impl;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvovan.image.domain.PreviewTransferData;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.chargeup.view.impl.ChargeupActivity;
import com.renvovan.soeasypay.business.home.api.HomeApi;
import com.renvovan.soeasypay.business.home.domain.BillInfo;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.home.domain.MultiBillInfo;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.me.api.StudentApi;
import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.soeasypay.business.webview.WebViewActivity;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.upload.domain.UploadFileInfo;
import com.renvovan.startup.common.ui.view.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillDetailActivityTest extends AppTestBase {

    @Test
    public void homeBillShowsItsItemsAndPaysWithChannel1000UntilPaid() {
        login();
        // Home is built with a controller rather than by route, and the intent it starts is fed
        // into the detail controller.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView bills = home.findViewById(R.id.swipe_target);
        waitFor("the home bills", () -> row(bills, "秋季学期学费") != null);
        row(bills, "秋季学期学费").findViewById(R.id.rootview).performClick();
        ActivityController<BillDetailActivity> detail = Robolectric.buildActivity(BillDetailActivity.class, nextStarted()).setup();
        BillDetailActivity activity = detail.get();
        // The pay button row is the last to appear, so it marks the detail as fully loaded.
        waitFor("the pay button", () -> rows(activity).contains("立即缴费"));

        assertEquals("秋季学期学费", ((TextView) activity.findViewById(R.id.tv_bill_name)).getText().toString());
        // The total is the sum of the items: 2500.00 + 320.50 = 2820.50.
        assertEquals("￥2820.50元", ((TextView) activity.findViewById(R.id.tv_total_fee)).getText().toString());
        List<String> rows = rows(activity);
        assertEquals(Arrays.asList("学费 2500.00元", "教材费 320.50元", "姓名 王小明", "学校 杭州市学军小学",
                "班级 三年级(2)班"), rows.subList(0, 5));
        // Row 5 is not compared. Rows 6 to 8 are the remark, the three channel names joined by
        // "|", and the button.
        assertEquals(Arrays.asList("备注 请于月底前缴清", "支付宝教育缴费|微信支付|信用卡分期(免息)", "立即缴费"),
                rows.subList(6, 9));

        pay(activity);
        // Channel 1000 asks the server for the pay URL before the web view opens.
        assertNull(shadowOf(app).getNextStartedActivity());
        String url = webViewUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/pay/page?") && url.contains("channelId=1000"));
        // Pausing and resuming makes the screen check the pay status; while the bill is unpaid, it
        // dismisses its dialog and stays open.
        detail.pause().resume();
        waitFor("the pay status", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        server.markPaid(Uri.parse(url).getQueryParameter("billNo"));
        detail.pause().resume();
        // Once the bill is paid, a screen opened from home finishes itself and shows the success
        // toast.
        waitFor("the paid bill to close", activity::isFinishing);
        assertEquals(app.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }

    /** Paid while the only screen: it stays open without its pay button. */
    @Test
    public void otherChannelOpensThePayPage() {
        login();
        String billNo = unpaidBill("课后托管费").getBillNo();
        // The screen is started with only bill_no and no home activity behind it.
        ActivityController<BillDetailActivity> detail = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(app, BillDetailActivity.class).putExtra("bill_no", billNo)).setup();
        BillDetailActivity activity = detail.get();
        waitFor("the pay button", () -> rows(activity).contains("立即缴费"));
        ViewGroup channels = activity.findViewById(R.id.ll_container);
        // Child 2 of ll_container is the third channel, whose id is 2001.
        channels.getChildAt(2).performClick();
        pay(activity);
        assertEquals(server.baseUrl() + "/pay/page?billNo=" + billNo
                + "&channelId=2001&openId=&returnUrl=soeasypay%3A%2F%2Fback", webViewUrl());
        server.markPaid(billNo);
        detail.pause().resume();
        waitFor("the paid bill", () -> app.getString(R.string.pay_success).equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the home case, the screen stays open and only removes its pay button.
        assertFalse(activity.isFinishing());
        assertFalse(rows(activity).contains("立即缴费"));
    }

    @Test
    public void pushedPaidBillShowsItsRecord() {
        login();
        BillInfo bill = unpaidBill("课后托管费");
        // Marking the bill paid before opening makes it load as a record, with channel and payer
        // rows instead of pay options.
        server.markPaid(bill.getBillNo());
        BillDetailActivity activity = pushed(bill.getBillNo());
        waitFor("the record", () -> rows(activity).contains("支付方式 支付宝教育缴费"));
        List<String> rows = rows(activity);
        assertEquals("托管费 600.00元", rows.get(0));
        assertEquals("账单名称 课后托管费", rows.get(1));
        assertTrue(rows.toString(), rows.contains("缴费人 张伟"));
        assertFalse(rows.contains("编辑"));
        // A pushed paid record has no right-title action.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_right_title).getVisibility());
    }

    @Test
    public void ownManualRecordOpensChargeUpOrIsDeletedAfterAsking() {
        login();
        // The manual record with remark 钢琴课 is fetched from the server, and a picture is attached
        // so the image row shows.
        BillRecord record = home().getUserBillRecords().stream().filter(r -> "钢琴课".equals(r.getRemark())).findFirst().get();
        UploadFileInfo pic = new UploadFileInfo();
        pic.setFileUrl(server.baseUrl() + "/files/avatar.png");
        record.setPics(new ArrayList<>(Arrays.asList(pic)));
        BillItem item = new BillItem();
        item.setBillRecord(record);
        // The same intent is launched twice, once for the edit path and once for the delete path.
        Intent intent = new Intent(app, BillDetailActivity.class).putExtra("transfer_data", item);

        BillDetailActivity edit = launch(intent);
        assertTrue(rows(edit).toString(), rows(edit).contains("记账人 张伟"));
        edit.findViewById(R.id.iv_image).performClick();
        // Clicking the only picture previews it starting at position 0.
        assertEquals(0, ((PreviewTransferData) nextStarted().getParcelableExtra("transfer_data")).getCurPosition());
        // For a manual record, btn_pay is the edit button: it opens ChargeupActivity with the same
        // record id and finishes the detail.
        pay(edit);
        Intent chargeUp = nextStarted();
        assertEquals(ChargeupActivity.class.getName(), chargeUp.getComponent().getClassName());
        assertEquals(record.getId(), ((BillRecord) chargeUp.getParcelableExtra("transfer_data")).getId());
        assertTrue(edit.isFinishing());

        BillDetailActivity delete = launch(intent);
        TextView deleteTitle = delete.findViewById(R.id.tv_right_title);
        // The right title of the user's own record reads delete.
        assertEquals(app.getString(R.string.delete), deleteTitle.getText().toString());
        deleteTitle.performClick();
        CommonDialog ask = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_bill_tip),
                ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        ask.findViewById(R.id.btn_dialog_positive).performClick();
        waitFor("the delete", () -> app.getString(R.string.del_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the server's records are checked by id to confirm the deletion.
        assertFalse(home().getUserBillRecords().stream().anyMatch(r -> r.getId() == record.getId()));
    }

    @Test
    public void billTheUserMayNotSeeShowsNoPermission() {
        login();
        String billNo = unpaidBill("保育费").getBillNo();
        // Unbinding ST0002 after taking its bill number leaves a bill the user may no longer see;
        // first() blocks until the unbind completes.
        RetrofitClient.createService(StudentApi.class).unbindStudent(StubServer.SEED_USER_NO, "ST0002").toBlocking().first();
        BillDetailActivity activity = pushed(billNo);
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_permission_for_detail),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        // Confirming the no-permission dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /** Opens the detail the way a bill push does. */
    private BillDetailActivity pushed(String billNo) {
        return launch(new Intent(app, BillDetailActivity.class).putExtra("bill_no", billNo));
    }

    private MultiBillInfo home() {
        // Blocks on the home query for the seeded user; tests pick bills and records from its
        // result.
        return RetrofitClient.createService(HomeApi.class).queryBills(StubServer.SEED_USER_NO).toBlocking().first();
    }

    private BillInfo unpaidBill(String title) {
        // get() throws if no bill has the title, so the test fails at once.
        return home().getStudentBills().stream().filter(b -> title.equals(b.getTitle())).findFirst().get();
    }

    private String webViewUrl() {
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("load_url");
    }

    /** Clicks the button row (pay or edit). */
    private static void pay(BillDetailActivity activity) {
        // Laying out the list first attaches the button row, so findViewById can reach btn_pay.
        layout(activity.findViewById(R.id.recyclerview));
        activity.findViewById(R.id.btn_pay).performClick();
    }

    /** The home row of the bill title. */
    private static View row(RecyclerView list, String title) {
        // Returns the first row whose tv_bill_name matches, or null so waitFor can keep polling
        // until home has loaded.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_bill_name);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The detail rows as shown: "name value", the channel names joined by "|", button texts. */
    private static List<String> rows(BillDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row kinds are told apart by the ids they hold, checked in this order. A row with
            // none of these ids is left out, so list indexes in the assertions count only
            // recognised rows.
            if (row.findViewById(R.id.tv_name) != null) {
                rows.add(text(row, R.id.tv_name) + " " + text(row, R.id.tv_value));
            } else if (row.findViewById(R.id.tv_payer_tip) != null) {
                rows.add(text(row, R.id.tv_payer_tip) + " " + text(row, R.id.tv_payer_name));
            } else if (row.findViewById(R.id.btn_pay) != null) {
                rows.add(text(row, R.id.btn_pay));
            } else if (row.findViewById(R.id.ll_container) != null) {
                ViewGroup channels = row.findViewById(R.id.ll_container);
                StringBuilder names = new StringBuilder();
                for (int c = 0; c < channels.getChildCount(); c++) {
                    // No separator precedes the first name, so three channels give "A|B|C".
                    names.append(c == 0 ? "" : "|").append(text(channels.getChildAt(c), R.id.tv_pay_channel));
                }
                rows.add(names.toString());
            }
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void layout(View list) {
        // 8000 pixels of height attaches every detail row at once; rows beyond that height would
        // not be laid out and would be missing from rows().
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }
}
