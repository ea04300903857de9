/*
 * Exercises the charge-up screen, where a user enters an amount on a grid keypad and picks a
 * category, child, date, note and photo before saving a bill record to the stub server. Every test
 * opens the screen through open, which logs in, routes with an optional Bundle and waits until the
 * first child's name shows. Results are checked against the server itself: records lists the
 * seeded user's rows for one month with a blocking Retrofit call, so saves, edits and counts are
 * compared with what was stored. The @Before step reopens ButterKnife's static debounce flag.
 * click idles the main looper after each click, so one click's debounce does not block the next.
 */
package com.renvovan.soeasypay.business.chargeup.view.impl;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.renvovan.image.TestPhotos;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.payrecord.api.PayRecordApi;
import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.soeasypay.server.StubServer;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.ui.view.CommonDialog;

import org.junit.Before;
import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChargeupActivityTest extends AppTestBase {

    /** ButterKnife's click debounce is a static flag an earlier test may have left shut. */
    @Before
    public void openClickDebounce() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so it is set on null; this runs before every test.
        enabled.set(null, true);
    }

    private ChargeupActivity open(Bundle data) {
        login();
        EventSender.postEvent("soeasypay://charge_up", data);
        ChargeupActivity activity = follow();
        // Waiting for 王小明 ensures the children are loaded before the child popup is used.
        waitFor("the children", () -> text(activity, R.id.tv_child).equals("王小明"));
        return activity;
    }

    @Test
    public void saveUploadsThePhotoThenAddsTheRecord() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestPhotos.install();
        TestPhotos.photo(new File(app.getFilesDir(), "DCIM"), "receipt.jpg", 40, 30);
        ChargeupActivity activity = open(null);
        // Positions 0, 1, 11 and 4 press "1", "2", the point and "5", which gives 12.5, shown as
        // "12.50".
        keys(activity, 0, 1, 11, 4);
        assertEquals("12.50", text(activity, R.id.tv_amount));
        click(activity.findViewById(R.id.fl_family));
        click(activity.findViewById(R.id.tv_child));
        // Position 1 of the child popup is the second child, 王小红.
        pick(shadowOf(app).getLatestPopupWindow().getContentView(), 1);
        assertEquals("王小红", text(activity, R.id.tv_child));
        // A date in last year is always in the past. The picker takes month 6 for June, while
        // Calendar.set below takes 5 for June.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        click(activity.findViewById(R.id.tv_date));
        pickDate(year, 6, 15);
        assertEquals(year + "年6月15日", text(activity, R.id.tv_date));
        ((TextView) activity.findViewById(R.id.et_note)).setText("夏季校服");
        click(activity.findViewById(R.id.iv_capture));
        pick(follow().findViewById(R.id.gridViewPhotoFile), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_image).getVisibility());
        // The preview deletes the photo; it is then chosen again.
        click(activity.findViewById(R.id.iv_image));
        follow().findViewById(R.id.buttonRight).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_image).getVisibility());
        click(activity.findViewById(R.id.iv_capture));
        pick(follow().findViewById(R.id.gridViewPhotoFile), 1);

        click(activity.findViewById(R.id.btn_save));
        waitFor("the record to be saved", activity::isFinishing);
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        Calendar june = Calendar.getInstance();
        june.set(year, 5, 15);
        // records accepts any instant inside the month, so June 15 of that year finds the saved
        // row, and it is the only row there.
        List<BillRecord> rows = records(june.getTimeInMillis());
        assertEquals(1, rows.size());
        BillRecord saved = rows.get(0);
        assertEquals(12.5, saved.getAmount(), 0);
        // Type 2 follows from clicking fl_family; the edit test gets 4 from fl_medical.
        assertEquals(2, saved.getType());
        // ST0002 is the student of the child picked at position 1.
        assertEquals("ST0002", saved.getStudentNo());
        assertEquals("夏季校服", saved.getRemark());
        // The photo was uploaded before the record was saved, so its URL points into the stub
        // server's /files/.
        assertTrue(saved.getPics().get(0).getFileUrl().startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void againSavesAndKeepsTheScreenForTheNextRecord() {
        ChargeupActivity activity = open(null);
        // The new record is looked for in the current month; the count taken before keeps seeded
        // rows in that month from mattering.
        int before = records(System.currentTimeMillis()).size();
        // Positions 2 and 10 press "3" and "0", an amount of 30.00.
        keys(activity, 2, 10);
        click(activity.findViewById(R.id.btn_again));
        waitFor("the record to be saved", () -> records(System.currentTimeMillis()).size() == before + 1);
        // Unlike btn_save, btn_again resets the amount to "0.00" and leaves the screen open.
        waitFor("the form to be reset", () -> text(activity, R.id.tv_amount).equals("0.00"));
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openedWithARecordItEditsThatRecord() {
        login();
        // The first seeded record of this month is the one edited; it goes in as the Parcelable
        // transfer_data extra.
        BillRecord seeded = records(System.currentTimeMillis()).get(0);
        Bundle data = new Bundle();
        data.putParcelable("transfer_data", seeded);
        ChargeupActivity activity = open(data);
        assertEquals(String.format("%.2f", seeded.getAmount()), text(activity, R.id.tv_amount));
        // Typing into a loaded amount replaces it: two presses of position 7 ("8") give 88, not
        // the old value with 88 appended.
        keys(activity, 7, 7);
        click(activity.findViewById(R.id.fl_medical));
        click(activity.findViewById(R.id.btn_save));
        waitFor("the record to be saved", activity::isFinishing);

        // The edit keeps the record's id and bill date, so the row is found by id in the month of
        // its bill date.
        BillRecord updated = records(seeded.getBillDate()).stream()
                .filter(r -> r.getId() == seeded.getId()).findFirst().get();
        assertEquals(88, updated.getAmount(), 0);
        assertEquals(4, updated.getType());
    }

    @Test
    public void missingAmountShowsTheTipAndARuleBreakTheServerMessage() {
        ChargeupActivity activity = open(null);
        click(activity.findViewById(R.id.btn_save));
        // An empty amount gets the input_amount_first toast.
        assertEquals(app.getString(R.string.input_amount_first), ShadowToast.getTextOfLatestToast());

        // Six presses of position 8 make 999999, which is above the server's limit. The screen
        // therefore sends it, shows the server's message in a CommonDialog and stays open.
        keys(activity, 8, 8, 8, 8, 8, 8);
        click(activity.findViewById(R.id.btn_save));
        waitFor("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals("记账金额需在0.01元到50000元之间，且最多两位小数", message.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void keypadTakesSixDigitsAndTwoDecimals() {
        ChargeupActivity activity = open(null);
        // A point pressed first leaves "0.00". Then "5" and "6" fill both decimal places, "7" is
        // dropped as a third decimal and a second point is ignored, which leaves 0.56.
        keys(activity, 11);
        assertEquals("0.00", text(activity, R.id.tv_amount));
        keys(activity, 4, 5, 6, 11);
        assertEquals("0.56", text(activity, R.id.tv_amount));
        activity.findViewById(R.id.fl_delete).performClick();
        // Delete removes the last decimal, 0.56 to 0.50; the next delete returns to 0.00.
        assertEquals("0.50", text(activity, R.id.tv_amount));
        activity.findViewById(R.id.fl_delete).performClick();
        assertEquals("0.00", text(activity, R.id.tv_amount));
        // Positions 0 to 6 press "1" to "7", but only six integer digits are kept, so "7" is
        // dropped at 123456; then the point and "9" make 123456.90.
        keys(activity, 0, 1, 2, 3, 4, 5, 6, 11, 8);
        assertEquals("123456.90", text(activity, R.id.tv_amount));
    }

    private static String text(ChargeupActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses keypad keys by position: 0-8 = "1"-"9", 10 = "0", 11 = the point. */
    private static void keys(ChargeupActivity activity, int... positions) {
        GridView grid = activity.findViewById(R.id.gv_keyboard);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
    }

    private static void pick(View list, int position) {
        AdapterView<?> view = (AdapterView<?>) list;
        // Passes a row view made by the adapter, not null, so a listener that uses the clicked
        // view gets one; this serves both the popup list and the gallery grid.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Chooses the date in the date picker on show and confirms it. */
    private void pickDate(int year, int month, int day) {
        // Relies on the popup's layout: child 1 holds the year, month and day wheels at 0, 2 and
        // 4, and child 2 of child 0 is the confirm button.
        ViewGroup picker = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(2)).setValue(month);
        ((NumberPicker) wheels.getChildAt(4)).setValue(day);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Clicks a ButterKnife-bound view and lets its debounce pass. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's records of the month, as the server lists them. */
    private List<BillRecord> records(long inMonth) {
        // Blocks on the first value of the Rx call, so it returns only after the stub server
        // answers; it reads page 1 with 10 rows.
        return RetrofitClient.createService(PayRecordApi.class)
                .listRecords(StubServer.SEED_USER_NO, inMonth, 1, 10).toBlocking().first().getPageInfo().getRows();
    }
}
