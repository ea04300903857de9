/*
 * Maps a numeric bill category to its label and small icon, and sends add or update bill requests
 * for a ChargeupView. Each request builds the API service and fills in the operator's user number
 * from UserPreferences. It runs the call on the io scheduler, delivers the result on the Android
 * main thread and registers the Subscription with the inherited SubscriptionManager through add.
 * Callbacks check isPageDestroyed before touching the view. The view must be supplied through the
 * one-argument constructor before addBill or updateBill runs, because both call it straight away.
 */
package com.renvovan.soeasypay.business.chargeup.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.chargeup.api.BillRecordApi;
import com.renvovan.soeasypay.business.chargeup.view.ChargeupView;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.domain.ResponseEmpty;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChargeupPresenter extends SubscriptionManager {

    /**
     * Receives loading and result callbacks; it stays null when the no-argument constructor is
     * used.
     */
    private ChargeupView view;

    /**
     * Leaves view null, so only bindTypeView, which never reads view, can be used on an instance
     * built this way.
     */
    public ChargeupPresenter() {
    }

    public ChargeupPresenter(ChargeupView view) {
        this.view = view;
    }

    /**
     * Type codes 1 to 4 each set a label and a small icon; any other value leaves both views as
     * they are. Either view may be null and is then skipped, so type 3 with a null tvType only
     * sets the clothes icon.
     */
    public void bindTypeView(int type, TextView tvType, ImageView ivType) {
        switch (type) {
            case 1:
                if (tvType != null) {
                    tvType.setText(R.string.chargeup_type_education);
                }
                if (ivType != null) {
                    ivType.setImageResource(R.drawable.icon_type_education_small);
                }

                break;
            case 2:
                if (tvType != null) {
                    tvType.setText(R.string.chargeup_type_family);
                }
                if (ivType != null) {
                    ivType.setImageResource(R.drawable.icon_type_family_small);
                }
                break;
            case 3:
                if (tvType != null) {
                    tvType.setText(R.string.chargeup_type_clothes);
                }
                if (ivType != null) {
                    ivType.setImageResource(R.drawable.icon_type_clothes_small);
                }
                break;
            case 4:
                if (tvType != null) {
                    tvType.setText(R.string.chargeup_type_medical);
                }
                if (ivType != null) {
                    ivType.setImageResource(R.drawable.icon_type_medical_small);
                }
                break;
        }
    }

    ///////////////////////////////////
    // 接口调用
    //////////////////////////////////

    public void addBill(String studentNo, int type, String remarks, String amount, long billDate,
            String attachmentUrls) {
        // The loading indicator is shown before the request is sent; both callbacks dismiss it,
        // but only while the page still exists.
        view.showLoading();

        // A new service is created on every call, and the operator user number is read at submit
        // time rather than passed in by the caller.
        Subscription subscription = RetrofitClient.createService(BillRecordApi.class)
                .addRecord(studentNo, UserPreferences.getInstance().getUserNo(), type, remarks,
                        amount, billDate, attachmentUrls)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResponseEmpty>() {
                    @Override
                    public void onSuccess(ResponseEmpty responseData) {
                        // A response that arrives after the page is destroyed is dropped, so no
                        // view method runs on a finished screen.
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            view.onSaveSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            // Error code "700021" is passed to the view's showMessage, which opens
                            // a dialog and reloads the students. Every other code goes to the
                            // shared ErrorHandler.
                            if ("700021".equals(errorCode)) {
                                view.showMessage(errorMessage);
                            } else {
                                ErrorHandler.handleResponseError(errorCode, errorMessage);
                            }
                        }
                    }
                });

        // Hands the subscription to the inherited SubscriptionManager so it is tracked with this
        // presenter's other requests.
        add(subscription);

    }

    /**
     * Follows the same flow as addBill but also sends the record id, so the server changes that
     * existing record; success and failure handling are identical.
     */
    public void updateBill(String studentNo, int type, String remarks, String amount,
            long billDate, String attachmentUrls, long id) {
        view.showLoading();

        Subscription subscription = RetrofitClient.createService(BillRecordApi.class)
                .updateRecord(studentNo, UserPreferences.getInstance().getUserNo(), type, remarks,
                        amount, billDate, attachmentUrls, id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResponseEmpty>() {
                    @Override
                    public void onSuccess(ResponseEmpty responseData) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            view.onSaveSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            if ("700021".equals(errorCode)) {
                                view.showMessage(errorMessage);
                            } else {
                                ErrorHandler.handleResponseError(errorCode, errorMessage);
                            }
                        }
                    }
                });
        add(subscription);
    }
}
