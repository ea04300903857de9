/*
 * Drives the home screen through two views: bills go to a BillListView and bound students go to a
 * StudentListView. Each request runs on the io scheduler, delivers results on the main thread, is
 * registered through the SubscriptionManager add method and sends the user number from
 * UserPreferences. Callbacks return early once a view reports its page destroyed. loadBills merges
 * student bills and user bill records into one list. bindStudents sends binding changes and then
 * calls onBindRequired. showAddMenu opens a popup whose two entries post navigation events.
 */
package com.renvovan.soeasypay.business.home.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.soeasypay.business.home.api.HomeApi;
import com.renvovan.soeasypay.business.home.domain.BillInfo;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.home.domain.MultiBillInfo;
import com.renvovan.soeasypay.business.home.view.BillListView;
import com.renvovan.soeasypay.business.home.view.StudentListView;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.domain.ResponseEmpty;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;
import com.renvovan.startup.common.ui.view.IconPopupMenu;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter extends SubscriptionManager {

    private BillListView billsView;
    private StudentListView studentsView;
    /**
     * Built on the first showAddMenu call and reused on later calls.
     */
    private IconPopupMenu popupMenu = null;

    public HomePresenter(BillListView billListView, StudentListView studentListView) {
        billsView = billListView;
        studentsView = studentListView;
    }

    public void showAddMenu(Activity activity, View anchor) {
        // icons and items are parallel arrays: index 0 is the add-child entry and index 1 the scan
        // entry, matching the switch positions below.
        int[] icons = {R.drawable.icon_pop_add_child, R.drawable.icon_pop_capture};
        String[] items = {"添加孩子", "扫一扫"};
        if (popupMenu == null) {
            // Width is 140dp converted to pixels, and height wraps the content. Only the first
            // call's activity and arrays are used, because later calls reuse this menu.
            popupMenu = new IconPopupMenu(activity, DeviceInfo.dip2px(activity, 140f),
                    ViewGroup.LayoutParams.WRAP_CONTENT, icons, items);
        }
        // The listener is set again on every call. It refers to the popupMenu field, so it
        // dismisses the reused menu.
        popupMenu.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                popupMenu.dismiss();
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        // The add-child event carries from_login set to false, while the capture
                        // event carries no bundle.
                        bundle.putBoolean("from_login", false);
                        EventSender.postEvent("soeasypay://add_child", bundle);
                        break;
                    case 1:
                        EventSender.postEvent("soeasypay://capture", null);
                        break;
                }
            }
        });
        popupMenu.show(anchor, 30, 0);
    }

    public void bindStudents(List<String> binds, List<String> unbinds) {
        studentsView.showLoading();
        add(RetrofitClient.createService(HomeApi.class)
                .bindStudents(UserPreferences.getInstance().getUserNo(), binds, unbinds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResponseEmpty>() {

                    @Override
                    public void onSuccess(ResponseEmpty response) {
                        if (billsView.isPageDestroyed()) {
                            return;
                        }
                        // Success and failure both dismiss loading and call onBindRequired, so the
                        // students view reacts the same way either way. Failure also reports the
                        // error.
                        studentsView.dismissLoading();
                        studentsView.onBindRequired();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (studentsView.isPageDestroyed()) {
                            return;
                        }
                        studentsView.dismissLoading();
                        studentsView.onBindRequired();
                        ErrorHandler.handleResponseError(errorCode, errorMessage);
                    }
                }));
    }


    public void loadBills(boolean showLoading) {
        // With showLoading false no indicator is shown, but both outcomes still call
        // dismissLoading and stopRefresh.
        if (showLoading) {
            billsView.showLoading();
        }
        add(RetrofitClient.createService(HomeApi.class)
                .queryBills(UserPreferences.getInstance().getUserNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<MultiBillInfo>() {

                    @Override
                    public void onSuccess(MultiBillInfo result) {
                        if (billsView.isPageDestroyed()) {
                            return;
                        }
                        billsView.stopRefresh();

                        // 合并两种账单，学生账单在前，用户账单记录在后
                        List<BillItem> items = new ArrayList<>();
                        List<BillInfo> bills = result.getStudentBills();
                        List<BillRecord> prepayBills = result.getUserBillRecords();
                        // Either source list may be null or empty. Both are replaced by empty
                        // lists so the loops and the size below always work.
                        if (CollectionUtils.isEmpty(bills)) {
                            bills = new ArrayList<>();
                        }
                        if (CollectionUtils.isEmpty(prepayBills)) {
                            prepayBills = new ArrayList<>();
                        }
                        for (BillInfo bill : bills) {
                            BillItem item = new BillItem();
                            item.setBillInfo(bill);
                            items.add(item);
                        }
                        for (BillRecord bill : prepayBills) {
                            BillItem item = new BillItem();
                            item.setBillRecord(bill);
                            items.add(item);
                        }

                        // size counts only the student bills, so items below that index hold a
                        // BillInfo and the rest hold a BillRecord. For example, 2 student bills
                        // and 3 records give 5 items with size 2.
                        int size = bills.size();
                        // The merged list is empty only when both source lists are empty.
                        if (CollectionUtils.isEmpty(items)) {
                            billsView.showEmpty();
                        } else {
                            billsView.showBills(items, size);
                        }

                        billsView.dismissLoading();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (billsView.isPageDestroyed()) {
                            return;
                        }
                        // A failure stops refresh and loading but leaves the currently shown list
                        // unchanged.
                        billsView.stopRefresh();

                        billsView.dismissLoading();

                        ErrorHandler.handleResponseError(errorCode, errorMessage);
                    }

                }));
    }

    public void loadBindStudents(final boolean loading) {
        // The indicator is shown either way; loading only decides whether it is dismissed.
        studentsView.showLoading();
        add(RetrofitClient.createService(HomeApi.class)
                .getBindStudents(UserPreferences.getInstance().getUserNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<StudentInfo>>() {

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (studentsView.isPageDestroyed()) {
                            return;
                        }
                        // On failure null is passed to showStudents, so the view must treat null
                        // as no students.
                        studentsView.showStudents(null);
                        if (loading) {
                            studentsView.dismissLoading();
                        }
                        ErrorHandler.handleResponseError(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(List<StudentInfo> result) {
                        if (billsView.isPageDestroyed()) {
                            return;
                        }
                        if (loading) {
                            studentsView.dismissLoading();
                        }
                        // The server list is passed on as returned, which may be null or empty.
                        studentsView.showStudents(result);
                    }
                }));
    }
}
