/*
 * Runs the two phone-binding requests for a BindPhoneView: getVerifyCode asks the server to text a
 * code, and bindPhone sends the phone with that code. Each call shows the loading state and runs
 * the request on the io scheduler. The answer arrives on the main thread, where the view is
 * touched only while its page still exists. Failures are passed to ErrorHandler with the server's
 * code and message, and every subscription is handed to the inherited add.
 */
package com.renvovan.soeasypay.business.start.presenter;

import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.start.api.StartApi;
import com.renvovan.soeasypay.business.start.domain.LoginResponse;
import com.renvovan.soeasypay.business.start.domain.SMSCodeResponse;
import com.renvovan.soeasypay.business.start.view.BindPhoneView;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Binds a phone to the logged-in user: sends the SMS code, then checks it.
 */
public class BindPhonePresenter extends SubscriptionManager {
    private BindPhoneView view;

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }

    public void getVerifyCode(String phone) {
        view.showLoading();
        // A service is created per call; observeOn(mainThread) is needed because the callbacks
        // update views.
        add(RetrofitClient.createService(StartApi.class)
                .sendSmsCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SMSCodeResponse>() {
                    @Override
                    public void onSuccess(SMSCodeResponse response) {
                        // If the page is gone, nothing is shown and the loading state is left
                        // alone, since the view no longer exists.
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            view.onSmsCodeReceived(response);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }
                }));
    }

    /**
     * On success the answer tells whether the user still has a child to add.
     */
    public void bindPhone(String phone, String code) {
        view.showLoading();
        add(RetrofitClient.createService(StartApi.class)
                .bindPhone(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            // A null answer counts as false, and an answer without bindChild also
                            // reads false.
                            view.onChildCheckResult(response != null && response.isBindChild());
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }
                }));
    }
}
