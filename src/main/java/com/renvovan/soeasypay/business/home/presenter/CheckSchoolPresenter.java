/*
 * Asks the server for a school check and reports the outcome to a ChildCheckView. The request runs
 * on the io scheduler, its result is handled on the main thread, and the subscription is passed to
 * the SubscriptionManager add method. A non-empty alert message counts as a positive result and is
 * also shown in a dialog; any other result or a failure reports false. finishFlag decides whether
 * the loading indicator is dismissed on the negative paths.
 */
package com.renvovan.soeasypay.business.home.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.home.api.HomeApi;
import com.renvovan.soeasypay.business.home.domain.CheckSchoolResult;
import com.renvovan.soeasypay.business.home.view.ChildCheckView;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;
import com.renvovan.startup.common.ui.view.CommonDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckSchoolPresenter extends SubscriptionManager {

    ChildCheckView view;
    /**
     * Used to build the alert dialog and to load its button text.
     */
    private Context context;

    public CheckSchoolPresenter(ChildCheckView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void checkSchool(final boolean finishFlag) {
        // The indicator is always shown. The positive path always dismisses it; the other paths
        // dismiss it only when finishFlag is true.
        view.showLoading();
        add(RetrofitClient.createService(HomeApi.class)
                .checkSchool()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<CheckSchoolResult>() {

                    @Override
                    public void onSuccess(CheckSchoolResult result) {
                        // Returns once the page is gone, so neither the view nor a dialog is
                        // touched after destruction.
                        if (view.isPageDestroyed()) {
                            return;
                        }
                        if (result != null && !TextUtils.isEmpty(result.getAlertMsg())) {
                            view.dismissLoading();
                            view.onChildCheckResult(true);

                            CommonDialog dialog = new CommonDialog.DialogBuilder(context)
                                    .setType(CommonDialog.TYPE_MESSAGE)
                                    .setMessage(result.getAlertMsg())
                                    .setPositiveButton(context.getString(R.string.i_know),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create();
                            // With both settings off, the dialog can be closed only through its
                            // button.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            // With finishFlag false, the indicator stays up after
                            // onChildCheckResult(false).
                            if (finishFlag) {
                                view.dismissLoading();
                            }
                            view.onChildCheckResult(false);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (view.isPageDestroyed()) {
                            return;
                        }
                        if (finishFlag) {
                            view.dismissLoading();
                        }
                        view.onChildCheckResult(false);
                        // The view is told the negative result first, then the error handler
                        // reports the failure.
                        ErrorHandler.handleResponseError(errorCode, errorMessage);
                    }
                }));
    }
}
