/*
 * Presenter for the bill-record screens: it calls PayRecordApi through RetrofitClient, runs each
 * request on the io scheduler, delivers results on the Android main thread and passes each outcome
 * to a view interface. Every network method first shows loading, registers its subscription
 * through the inherited add, and in both callbacks does nothing if the view reports its page
 * destroyed. Which view fields are set depends on the constructor, and a method used on an
 * instance whose view is null fails there. It also holds helpers for image size, amount text and a
 * month-based color theme.
 */
package com.renvovan.soeasypay.business.payrecord.presenter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvovan.soeasypay.Protocol.CompontentActivity;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.home.domain.BillInfo;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.home.domain.MultiBillInfo;
import com.renvovan.soeasypay.business.payanytime.domain.PayChannels;
import com.renvovan.soeasypay.business.payrecord.api.PayRecordApi;
import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.soeasypay.business.payrecord.domain.PayRecordResponse;
import com.renvovan.soeasypay.business.payrecord.domain.PayUrl;
import com.renvovan.soeasypay.business.payrecord.view.BillItemView;
import com.renvovan.soeasypay.business.payrecord.view.BillRecordView;
import com.renvovan.soeasypay.business.payrecord.view.PayChannelsView;
import com.renvovan.soeasypay.business.payrecord.view.PayUrlView;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.domain.ResponseEmpty;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.DeviceInfo;
import com.renvovan.startup.common.util.StatusBarUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayRecordPresenter extends SubscriptionManager {
    private BillRecordView recordListView;
    private PayUrlView payUrlView;
    private BillItemView billDetailView;
    private PayChannelsView payChannelsView;
    /**
     * Fixed page size sent with every listRecords request.
     */
    private int pageSize = 10;

    /**
     * Leaves all view fields null; only the helpers that take no view field can be used.
     */
    public PayRecordPresenter() {
    }

    /**
     * For the record list screen; only loadRecords uses recordListView.
     */
    public PayRecordPresenter(BillRecordView recordListView) {
        this.recordListView = recordListView;
    }

    /**
     * For the detail and payment screens: deleteRecord and loadBill use billDetailView, loadPayUrl
     * uses payUrlView, loadPayChannels uses payChannelsView.
     */
    public PayRecordPresenter(PayUrlView payUrlView, BillItemView billDetailView, PayChannelsView payChannelsView) {
        this.payUrlView = payUrlView;
        this.billDetailView = billDetailView;
        this.payChannelsView = payChannelsView;
    }

    /**
     * Sizes the image to the screen width minus a margin, at a 4:3 aspect. For example, a 1080 px
     * screen with a margin that dip2px turns into 60 px gives width 1020 and height 1020 * 3 / 4 =
     * 765, with integer division dropping any fraction. The image's params must be
     * LinearLayout.LayoutParams or the cast throws; the same params object is changed and
     * returned.
     */
    public LinearLayout.LayoutParams adjustImageSize(ImageView imageView, int marginDip) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int width = DeviceInfo.getScreenWidth(AppConfig.getContext());
        width = width - DeviceInfo.dip2px(AppConfig.getContext(), marginDip);
        int height = width * 3 / 4;
        layoutParams.width = width;
        layoutParams.height = height;
        return layoutParams;
    }

    public String formatAmount(double dincome) {
        String dollar = "";
        String cent = "";
        if (Double.parseDouble("") == dincome) {
            return "";
        } else if (Math.abs(dincome) > 1.0D) {
            BigDecimal myIncome = new BigDecimal(dincome);
            DecimalFormat df = new DecimalFormat("");
            String income = df.format(myIncome);
            return income + dollar;
        } else {
            return String.format("", Double.valueOf(dincome)) + cent;
        }
    }

    /**
     * On success the detail view is refreshed rather than edited in place, so it reloads its own
     * data after the delete.
     */
    public void deleteRecord(long id) {
        billDetailView.showLoading();
        add(RetrofitClient.createService(PayRecordApi.class).deleteRecord(UserPreferences.getInstance().getUserNo(), id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResponseEmpty>() {
                    @Override
                    public void onSuccess(ResponseEmpty response) {
                        // The response arrives on the main thread and the page may already be
                        // gone, so view calls are skipped then.
                        if (!billDetailView.isPageDestroyed()) {
                            billDetailView.dismissLoading();
                            billDetailView.refresh();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (!billDetailView.isPageDestroyed()) {
                            billDetailView.dismissLoading();
                            ErrorHandler.handleResponseError(errorCode, errorMsg);
                        }
                    }
                }));
    }

    /**
     * pageIndex counts from 1, as the empty-result branch below treats page 1 as the first page.
     */
    public void loadRecords(long billDate, final int pageIndex, boolean showLoading) {
        if (showLoading) {
            this.recordListView.showLoading();
        }

        add(RetrofitClient.createService(
                PayRecordApi.class).listRecords(UserPreferences
                .getInstance().getUserNo(), billDate, pageIndex, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PayRecordResponse>() {
                    @Override
                    public void onSuccess(PayRecordResponse response) {
                        if (!recordListView.isPageDestroyed()) {
                            // A null response or empty rows become an empty list, so the branches
                            // below only need to test emptiness.
                            List<BillRecord> records;
                            if (response != null && !CollectionUtils.isEmpty(response.getPageInfo()
                                    .getRows())) {
                                records = response.getPageInfo()
                                        .getRows();
                            } else {
                                records = new ArrayList<>();
                            }

                            if (CollectionUtils.isEmpty(records)) {
                                // Nothing on page 1 means no records at all; nothing on a later
                                // page just ends paging, so hideLoading is called instead.
                                if (1 == pageIndex) {
                                    recordListView.showNoRecords();
                                } else {
                                    recordListView.hideLoading();
                                }
                            } else {
                                // Records only reach this branch from a non-null response, so
                                // reading its total amount here is safe from null.
                                recordListView.showBillRecords(records, response.getTotalAmount());
                            }

                            // Once the returned page number reaches the page total, for example
                            // page 3 of 3, hideLoading is called even though rows were shown.
                            if (response != null && response.getPageInfo() != null && response.getPageInfo().getPageNo() >= response
                                    .getPageInfo().getPageTotal()) {
                                recordListView.hideLoading();
                            }

                            // Runs on every successful response, after the list state is set.
                            recordListView.dismissLoading();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (!recordListView.isPageDestroyed()) {
                            // On failure the list shows its empty state instead of keeping stale
                            // rows.
                            recordListView.showEmpty();
                            recordListView.dismissLoading();
                            ErrorHandler.handleResponseError(errorCode, errorMsg);
                        }
                    }
                }));
    }

    /**
     * Months 3 to 5 pick the green spring theme, 6 to 8 blue summer, 9 to 11 yellow autumn, and
     * anything else gray winter, which covers 12, 1 and 2 but also out-of-range values such as 0
     * or 13. The ranges assume months numbered 1 to 12; a 0-based month would shift each season by
     * one. Background, toolbar and status bar always change together.
     */
    public void applySeasonTheme(CompontentActivity context, LinearLayout container, int month) {
        if (month >= 3 && month <= 5) {
            container.setBackgroundResource(R.drawable.bg_record_spring);
            context.getToolbar().setBackgroundColor(context.getResources().getColor(R.color.toolbar_color_green));
            StatusBarUtil.setColor(context, context.getResources().getColor(R.color.toolbar_color_green));
        } else if (month >= 6 && month <= 8) {
            container.setBackgroundResource(R.drawable.bg_record_summer);
            context.getToolbar().setBackgroundColor(context.getResources().getColor(R.color.toolbar_color_blue));
            StatusBarUtil.setColor(context, context.getResources().getColor(R.color.toolbar_color_blue));
        } else if (month >= 9 && month <= 11) {
            container.setBackgroundResource(R.drawable.bg_record_autumn);
            context.getToolbar().setBackgroundColor(context.getResources().getColor(R.color.toolbar_color_yellow));
            StatusBarUtil.setColor(context, context.getResources().getColor(R.color.toolbar_color_yellow));
        } else {
            container.setBackgroundResource(R.drawable.bg_record_winter);
            context.getToolbar().setBackgroundColor(context.getResources().getColor(R.color.toolbar_color_gray));
            StatusBarUtil.setColor(context, context.getResources().getColor(R.color.toolbar_color_gray));
        }

    }

    public void loadBill(String billNo) {
        billDetailView.showLoading();
        add(RetrofitClient.createService(PayRecordApi.class)
                .getBillByBillNo(billNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<MultiBillInfo>() {
                    @Override
                    public void onSuccess(MultiBillInfo response) {
                        if (!billDetailView.isPageDestroyed()) {
                            // The item is shown even when both lists are empty, in which case
                            // neither field is set on it.
                            BillItem billRecordItem = new BillItem();
                            List<BillInfo> bills = response.getStudentBills();
                            List<BillRecord> records = response.getUserBillRecords();
                            if (CollectionUtils.isNotEmpty(bills)) {
                                // Only the first bill and first record are used; any further
                                // entries in the response are ignored.
                                BillInfo billDetailInfo = bills.get(0);
                                billRecordItem.setBillInfo(billDetailInfo);
                            }

                            if (CollectionUtils.isNotEmpty(records)) {
                                BillRecord billRecord = records.get(0);
                                billRecordItem.setBillRecord(billRecord);
                            }

                            billDetailView.showItem(billRecordItem);
                            billDetailView.dismissLoading();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (!billDetailView.isPageDestroyed()) {
                            billDetailView.dismissLoading();
                            ErrorHandler.handleResponseError(errorCode, errorMsg);
                        }
                    }
                }));
    }

    public void loadPayUrl(String billNo, String schoolNo) {
        payUrlView.showLoading();
        add(RetrofitClient.createService(PayRecordApi.class)
                .getPayUrl(billNo, schoolNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PayUrl>() {
                    @Override
                    public void onSuccess(PayUrl response) {
                        if (!payUrlView.isPageDestroyed()) {
                            payUrlView.dismissLoading();
                            // Loading is dismissed before the URL is shown, and the response is
                            // passed on unchanged.
                            payUrlView.showPayUrl(response);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (!payUrlView.isPageDestroyed()) {
                            payUrlView.dismissLoading();
                            // One error code shows the server message on the view itself; every
                            // other code goes to the shared ErrorHandler.
                            if ("".equals(errorCode)) {
                                payUrlView.showMessage(errorMsg);
                            } else {
                                ErrorHandler.handleResponseError(errorCode, errorMsg);
                            }

                        }
                    }
                }));
    }

    /**
     * Same request pattern as loadPayUrl, but the channel list is handed to payChannelsView
     * unchanged and every failure goes to ErrorHandler.
     */
    public void loadPayChannels(String billNo, String schoolNo) {
        payChannelsView.showLoading();
        add(RetrofitClient.createService(PayRecordApi.class)
                .getPayChannels(billNo, schoolNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PayChannels>() {
                    @Override
                    public void onSuccess(PayChannels response) {
                        if (!payChannelsView.isPageDestroyed()) {
                            payChannelsView.dismissLoading();
                            payChannelsView.showPayChannels(response);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        if (!payChannelsView.isPageDestroyed()) {
                            payChannelsView.dismissLoading();
                            ErrorHandler.handleResponseError(errorCode, errorMsg);
                        }
                    }
                }));
    }
}
