/*
 * Drives the bill-record screen in a simulated app. Each test signs in, opens the screen through
 * its router link, and uses the month picker popup to choose January two years back, a month with
 * no records. The first test checks the header text, the empty list and the charge-up button. The
 * second checks that load-more is refused, that pull-to-refresh ends, and that an EMsgRefreshBill
 * event on the default EventBus reloads the month. Both wait for the screen's own loads to finish
 * before acting, and a static debounce flag is reopened before each test.
 */
package com.renvovan.soeasypay.business.payrecord.view.impl;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.renvovan.soeasypay.AppTestBase;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.chargeup.view.impl.ChargeupActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The months with records (this and last month) are not used here: PayRecordPresenter.formatAmount
 * keeps its hidden strings, so such a month shows no rows.
 */
public class BillRecoedFragmentTest extends AppTestBase {

    /** ButterKnife's click debounce is a static flag an earlier test may have left shut. */
    @Before
    public void openClickDebounce() throws Exception {
        // The field is private and static, so reflection opens it and sets it with a null target,
        // since no instance owns it.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * This is the current year minus two, so the chosen January is never this month or last month.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR) - 2;

    /** Opens the bill records and picks January two years back, a month without records. */
    private Activity openEmptyMonth() {
        login();
        EventSender.postEvent("soeasypay://bill_record", null);
        Activity activity = follow();
        // The month is changed only after the first load's dialog has closed, so the later wait
        // sees the chosen month's result rather than the first load's.
        waitFor("the first load", () -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.rl_date).performClick();
        // The popup's second child holds the wheels: the year wheel is the first and the month
        // wheel the third. The third child of the popup's first child is the control that applies
        // the choice.
        ViewGroup picker = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        // The no-data view turning visible is the sign that the chosen month has loaded and is
        // empty.
        waitFor("the empty month", () -> activity.findViewById(R.id.nodataview).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void monthPickerShowsTheChosenMonthAndChargeUpOpens() {
        Activity activity = openEmptyMonth();
        assertEquals(String.valueOf(year), ((TextView) activity.findViewById(R.id.tv_year)).getText().toString());
        assertEquals("1月", ((TextView) activity.findViewById(R.id.tv_moth)).getText().toString());
        // swipe_target is the list inside the swipe layout; zero items confirms that the month is
        // empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.swipe_target)).getAdapter().getItemCount());

        activity.findViewById(R.id.btn_chargr_up).performClick();
        // Lets ButterKnife's click debounce (a static flag) pass before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChargeupActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refreshAndBillEventReloadTheMonthWhichHasNoMorePages() {
        Activity activity = openEmptyMonth();
        SwipeToLoadLayout swipe = activity.findViewById(R.id.swipeToLoadLayout);
        View noData = activity.findViewById(R.id.nodataview);

        // The only page is loaded, so loading more does not start.
        swipe.setLoadingMore(true);
        assertFalse(swipe.isLoadingMore());

        swipe.setRefreshing(true);
        waitFor("the refresh to end", () -> !swipe.isRefreshing());

        // The view is hidden first, so seeing it visible again proves the event caused a new load
        // rather than leaving earlier state in place.
        noData.setVisibility(View.GONE);
        EventBus.getDefault().post(new EMsgRefreshBill());
        waitFor("the month to reload", () -> noData.getVisibility() == View.VISIBLE);
    }
}
