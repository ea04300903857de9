/*
 * Shows a bill or a bill record as a header (title, icon, total) plus a RecyclerView of rows built
 * in detailItems, and starts payment, editing or deletion from it. onCreate creates the adapter
 * and presenter, then either asks the presenter to load a bill by the intent's bill number or
 * passes the intent's parcel straight to showItem. For a bill, showItem asks for pay channels, and
 * showPayChannels then appends a channel row and a pay button to the same list. Taps reach
 * onClick, which opens an edit screen for a record or a payment web page for a bill. The webOpened
 * flag makes onResume query the pay status by orderNo when the user comes back. Callbacks for a
 * pay result, a delete or a message post refresh events and then either drop the last row or
 * finish.
 */
package com.renvovan.soeasypay.business.payrecord.view.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshChildList;
import com.renvovan.soeasypay.business.home.domain.BillInfo;
import com.renvovan.soeasypay.business.home.domain.BillItem;
import com.renvovan.soeasypay.business.payanytime.domain.PayChannels;
import com.renvovan.soeasypay.business.payanytime.presenter.PayAnytimePresenter;
import com.renvovan.soeasypay.business.payanytime.view.ChannelIdView;
import com.renvovan.soeasypay.business.chargeup.presenter.ChargeupPresenter;
import com.renvovan.soeasypay.business.payrecord.domain.BillDetailItem;
import com.renvovan.soeasypay.business.payrecord.domain.BillRecord;
import com.renvovan.soeasypay.business.payrecord.domain.EnumPayMentMethod;
import com.renvovan.soeasypay.business.payrecord.domain.PayItem;
import com.renvovan.soeasypay.business.payrecord.domain.PayUrl;
import com.renvovan.soeasypay.business.payrecord.presenter.PayRecordPresenter;
import com.renvovan.soeasypay.business.payrecord.view.BillItemView;
import com.renvovan.soeasypay.business.payrecord.view.PayChannelsView;
import com.renvovan.soeasypay.business.payrecord.view.ChildCheckView;
import com.renvovan.soeasypay.business.payrecord.view.PayUrlView;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.manager.ActivityStack;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.DateUtils;
import com.renvovan.startup.common.util.Toaster;
import com.renvovan.startup.common.http.ApiUrls;
import com.renvovan.startup.common.ui.view.CommonDialog;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.soeasypay.preference.UserPreferences;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情
 */
public class BillDetailActivity extends BaseActivity
        implements View.OnClickListener, ChannelIdView, BillItemView, PayChannelsView, ChildCheckView, PayUrlView {

    /**
     * These four view fields are filled by BillDetailActivity_ViewBinding and set back to null by
     * its unbind.
     */
    @BindView(R.id.tv_bill_name)
    TextView tvBillName;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_total_fee)
    TextView tvTotalFee;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Holds the intent parcel or the item last given to showItem; onClick reads it without a null
     * check.
     */
    BillItem billItem;
    /**
     * Comes from the "bill_no" extra or from the bill's info, and goes into the pay page URL built
     * in onClick.
     */
    private String billNo;
    /**
     * Set only in the bill branch of showItem; onResume passes it to loadPayStatus.
     */
    private String orderNo;
    /**
     * Defaults to the first channel from showPayChannels and is replaced by setChannelId when the
     * adapter reports a choice; "1000" takes the pay-URL path in onClick, and an empty value shows
     * a toast.
     */
    private String channelId;

    BillDetailAdapter adapter;
    private PayRecordPresenter presenter;
    /**
     * Set to true when a payment page opens; nothing in this class sets it back, so every later
     * onResume repeats the status query.
     */
    private boolean webOpened = false;

    /**
     * Row order matters: refresh and onChildCheckResult remove the last row, which is expected to
     * be the action button.
     */
    private List<BillDetailItem> detailItems = new ArrayList<>();

    @Override
    public void showItem(final BillItem billItem) {
        this.billItem = billItem;
        // A fresh list is built on every call, so the list the adapter got in onCreate is no
        // longer this one. The setData call at the end is what makes the adapter show these rows.
        detailItems = new ArrayList<>();
        if (this.billItem != null) {
            if (this.billItem.getBillInfo() != null) {
                BillInfo billInfo = billItem.getBillInfo();

                orderNo = billInfo.getOrderNo();
                billNo = billInfo.getBillNo();
                ivUserIcon.setVisibility(View.GONE);
                tvBillName.setText(billInfo.getTitle());
                // Example: a total fee of 12.5 shows as "￥12.50元".
                tvTotalFee.setText("￥" + String.format("%.2f", billInfo.getTotalFee()) + "元");
                if (CollectionUtils.isNotEmpty(billInfo.getPayItems())) {
                    for (PayItem payItem : billInfo.getPayItems()) {
                        // Items priced zero or below get no row.
                        if (payItem.getItem_price() > 0) {
                            detailItems.add(
                                    new BillDetailItem(0,
                                            payItem.getItem_name(),
                                            String.format("%.2f", payItem.getItem_price()) + "元"));
                        }
                    }
                }
                detailItems.add(new BillDetailItem(0, getResources()
                        .getString(R.string.name), billInfo.getStudentName()));
                detailItems.add(new BillDetailItem(0, getResources()
                        .getString(R.string.school), billInfo.getSchoolName()));
                detailItems.add(new BillDetailItem(0, getResources()
                        .getString(R.string.grade_class), billInfo.getClassGradeName()));
                detailItems.add(new BillDetailItem(0, getResources()
                        .getString(R.string.create_time),
                                                   DateUtils.formatDateTime(DateUtils.toDate(this.billItem.getBillInfo()
                                                           .getGmtCreate()))));

                if (!TextUtils.isEmpty(billInfo.getBillRemark())) {
                    detailItems.add(new BillDetailItem(0,
                            getResources().getString(R.string.note),
                            billInfo.getBillRemark()));
                }
                // The channel answer arrives later in showPayChannels, which appends to this same
                // list, so the channel row and pay button end up after the rows built here.
                presenter.loadPayChannels(billInfo.getBillNo(), billInfo.getSchoolNo());
            } else if (this.billItem.getBillRecord() != null) {
                //查看或编辑订单记录
                final BillRecord billRecord = this.billItem.getBillRecord();
                ivUserIcon.setVisibility(View.VISIBLE);
                tvTotalFee.setText("￥" + String.format("%.2f", billRecord.getAmount()) + "元");
                // The record type, title view and icon view go to ChargeupPresenter; tvBillName is
                // not set anywhere else in this branch.
                new ChargeupPresenter().bindTypeView(billRecord.getType(), tvBillName, ivUserIcon);
                if (CollectionUtils.isNotEmpty(billRecord.getPayItems())) {
                    for (PayItem payItem : billRecord.getPayItems()) {
                        if (payItem.getItem_price() > 0) {
                            detailItems.add(
                                    new BillDetailItem(0,
                                            payItem.getItem_name(),
                                            String.format("%.2f", payItem.getItem_price()) + "元"));
                        }
                    }
                }
                // Source 1 adds a bill-name row, creation and payment dates and a payment method;
                // any other source gets a single charge-up time row instead.
                if (1 == billRecord.getBillRecordSource()) {
                    detailItems.add(new BillDetailItem(0, getResources()
                            .getString(R.string.bill_name), billRecord.getTitle()));
                }
                detailItems.add(new BillDetailItem(0, getResources()
                        .getString(R.string.name), billRecord.getStudentName()));
                detailItems.add(new BillDetailItem(0, getResources()
                        .getString(R.string.school), billRecord.getSchoolName()));
                detailItems.add(new BillDetailItem(0, getResources()
                        .getString(R.string.grade_class), billRecord.getClassGradeName()));
                if (!TextUtils.isEmpty(billRecord.getUserName())) {
                    // A type 2 row carries the user name, avatar and record source instead of a
                    // label and value.
                    detailItems.add(new BillDetailItem(2,
                            billRecord.getUserName(), billRecord.getAvatar(),
                            billRecord.getBillRecordSource()));
                }
                if (1 == billRecord.getBillRecordSource()) {
                    //创建时间与支付时间
                    detailItems.add(new BillDetailItem(0, getResources()
                            .getString(R.string.create_time),
                                                       DateUtils.formatDateTime(DateUtils.toDate(billRecord.getGmtCreate()))));
                    detailItems.add(new BillDetailItem(0, getResources()
                            .getString(R.string.pay_date), DateUtils.formatDateTime(DateUtils.toDate(billRecord.getBillDate()))));
                } else {
                    detailItems.add(new BillDetailItem(0, getResources()
                            .getString(R.string.chargeup_time),
                                                       DateUtils.formatDateTime(DateUtils.toDate(billRecord.getBillDate()))));
                }

                if (!TextUtils.isEmpty(billRecord.getRemark())) {
                    detailItems.add(new BillDetailItem(0,
                            getResources().getString(R.string.note), billRecord.getRemark()));
                }
                if (CollectionUtils.isNotEmpty(billRecord.getPics())) {
                    // Only the first picture gets a row, as a type 3 row with an empty label.
                    detailItems.add(new BillDetailItem(3, "",
                            billRecord.getPics().get(0).getFileUrl()));
                }
                // The payment-method row needs both a method of zero or more and source 1.
                if (billRecord.getPaymentMethod() >= 0
                        && 1 == billRecord.getBillRecordSource()) {
                    detailItems.add(new BillDetailItem(0, getResources()
                            .getString(R.string.payment_method),
                                                       EnumPayMentMethod.getPaymentMethod(
                                                               billRecord.getPaymentMethod())));
                }
                if (!TextUtils.isEmpty(billRecord.getNper())) {
                    detailItems.add(new BillDetailItem(0, getResources()
                            .getString(R.string.instalment_number),
                                                       String.format(getString(R.string.instalment_month_format),
                                                                     billRecord.getNper())));
                }
                // The edit row and the delete title only appear for source-2 records whose userNo
                // matches the signed-in user, so the edit row is the last row in that case.
                if (2 == billRecord.getBillRecordSource()
                        && UserPreferences.getInstance().getUserNo().equals(billRecord.getUserNo())) {
                    detailItems.add(new BillDetailItem(5, "",
                            getResources().getString(R.string.edit)));
                    showRightTitle().setText(R.string.delete);
                    showRightTitle().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This dialog cannot be dismissed by back or an outside touch. Only
                            // the delete button calls deleteRecord.
                            CommonDialog deleteDialog = new CommonDialog.DialogBuilder(BillDetailActivity.this)
                                    .setType(CommonDialog.TYPE_MESSAGE)
                                    .setMessage(R.string.delete_bill_tip)
                                    .setNegativeButton(R.string.cancel,
                                       new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               dialog.dismiss();
                                           }
                                       })
                                    .setPositiveButton(BillDetailActivity.this.getString(R.string.delete),
                                       new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               // The dialog closes before the delete request
                                               // starts.
                                               dialog.dismiss();
                                               presenter.deleteRecord(billRecord.getId());
                                           }
                                       })
                                    .create();
                            deleteDialog.setCanceledOnTouchOutside(false);
                            deleteDialog.setCancelable(false);
                            deleteDialog.show();
                        }
                    });
                }
                // For records, taps go to onClick, which reacts only to source-2 records.
                adapter.setPayClickListener(this);
            } else {
                // Neither info nor record: the dialog cannot be cancelled, and its only button
                // finishes the activity.
                CommonDialog commonDialog = new CommonDialog.DialogBuilder(this)
                        .setType(CommonDialog.TYPE_MESSAGE)
                        .setMessage(R.string.no_permission_for_detail)
                        .setPositiveButton(getString(R.string.i_know),
                           new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   //退出当前Activity
                                   finish();
                                   dialog.dismiss();
                               }
                           })
                        .create();
                commonDialog.setCanceledOnTouchOutside(false);
                commonDialog.setCancelable(false);
                commonDialog.show();
            }
            // The list is passed to the adapter on every branch, including the empty no-permission
            // case.
            adapter.setData(detailItems);
        }
    }

    @Override
    public void showPayChannels(PayChannels channelList) {
        // With no channels, channelId keeps its earlier value, and a tap on the pay button then
        // shows the toast. Example: for channels [A, B], channelId becomes A's id.
        if (CollectionUtils.isNotEmpty(channelList.getChannels())) {
            channelId = channelList.getChannels().get(0).getChannelId();
            // The whole channel list goes to the adapter as one JSON string in a type 4 row.
            detailItems.add(new BillDetailItem(4, "",
                                               JSON.toJSONString(channelList.getChannels())));
        }
        // The pay button row is always appended last, even when there are no channels.
        detailItems.add(new BillDetailItem(5, "", getResources()
                .getString(R.string.pay)));
        adapter.setPayClickListener(this);
        // The activity listens for channel picks so setChannelId can replace the default.
        adapter.setChannelIdListener(this);
        adapter.setData(detailItems);
    }

    @Override
    public void showPayUrl(PayUrl payUrl) {
        // Marked so that returning from the page triggers the status check in onResume.
        webOpened = true;
        Bundle bundle = new Bundle();
        bundle.putString("load_url", payUrl.getUrl());
        bundle.putBoolean("show_toolbar", false);
        // Opens the returned URL through the webview route with the toolbar hidden.
        EventSender.postEvent("soeasypay://webview", bundle);
    }

    @Override
    public void setChannelId(String channelId) {
        // Overwrites the default channel chosen in showPayChannels.
        this.channelId = channelId;
    }

    @Override
    public void onChildCheckResult(boolean result) {
        // A false result does nothing.
        if (result) {
            EventBus.getDefault().post(new EMsgRefreshBill());
            Toaster.showToastWithIcon(getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT);
            // If this is the only activity on the stack, the screen stays open and drops its last
            // row (the pay button in the bill layout) so it cannot be tapped again; otherwise it
            // closes.
            if (ActivityStack.getInstance().isOnlyActivity()) {
                detailItems.remove(detailItems.size() - 1);
                adapter.setData(detailItems);
            } else {
                finish();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Before showing the message, the bill and child lists are refreshed and the child
        // preferences flag a new request.
        EventBus.getDefault().post(new EMsgRefreshBill());
        ChildPreferences.getInstance().setNewRequestForChilds(true);
        EventBus.getDefault().post(new EMsgRefreshChildList());
        // The dialog cannot be dismissed by back or an outside touch; its only button finishes the
        // activity.
        CommonDialog messageDialog = new CommonDialog.DialogBuilder(this)
                .setType(CommonDialog.TYPE_MESSAGE)
                .setMessage(message)
                .setPositiveButton(getString(R.string.i_know),
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           //退出当前Activity
                           finish();
                           dialog.dismiss();
                       }
                   })
                .create();
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setCancelable(false);
        messageDialog.show();
    }

    @Override
    public void refresh() {
        // Runs after a delete: refreshes the bill list, shows a success toast, and then either
        // removes the last row (the edit row in a deletable record) or closes the screen.
        EventBus.getDefault().post(new EMsgRefreshBill());
        Toaster.showToastWithIcon(getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
        if (ActivityStack.getInstance().isOnlyActivity()) {
            detailItems.remove(detailItems.size() - 1);
            adapter.setData(detailItems);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A record only opens for editing when its source is 2; other records ignore the tap.
        if (billItem.getBillRecord() != null) {
            if (2 == billItem.getBillRecord().getBillRecordSource()) {
                //编辑记账记录
                Bundle bundle = new Bundle();
                // The record is passed to the charge-up screen, and this screen then closes.
                bundle.putParcelable("transfer_data", billItem.getBillRecord());
                EventSender.postEvent("soeasypay://charge_up", bundle);
                finish();
            }
        } else {
            // Channel "1000" asks the presenter for a pay URL, which arrives in showPayUrl; any
            // other non-empty channel builds the pay page URL here from billNo, the channel and a
            // back route.
            if ("1000".equals(channelId)) {
                presenter.loadPayUrl(billItem.getBillInfo().getBillNo(), billItem.getBillInfo().getSchoolNo());
            } else if (!TextUtils.isEmpty(channelId)) {
                //正常账单支付
                webOpened = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("show_toolbar", false);
                bundle.putString("load_url",
                        ApiUrls.getBillPayPageUrl(billNo, channelId, "", "soeasypay://back"));
                EventSender.postEvent("soeasypay://webview", bundle);
            } else {
                // With no channel chosen, a toast says payment is not supported yet.
                Toaster.showToastWithIcon("暂不支持缴费", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);

        setToolbarVisible(true);
        setTitleRes(R.string.bill_detail);

        // The adapter starts on the empty initial list. Rows appear only after showItem or
        // showPayChannels call setData.
        adapter = new BillDetailAdapter(this, detailItems);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        // The presenter must exist before showItem runs, since showItem calls loadPayChannels and
        // deleteRecord on it.
        presenter = new PayRecordPresenter(this, this, this);
        // Both extras are read, but a non-empty "bill_no" wins and the parcel is not shown here.
        billItem = getIntent().getParcelableExtra("transfer_data");
        billNo = getIntent().getStringExtra("bill_no");

        if (!TextUtils.isEmpty(billNo)) {
            presenter.loadBill(billNo);
        } else {
            showItem(billItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume after a payment page has been opened, using the orderNo from the
        // bill info.
        if (webOpened) {
            PayAnytimePresenter presenter = new PayAnytimePresenter(this);
            presenter.loadPayStatus(orderNo);
        }
    }
}
