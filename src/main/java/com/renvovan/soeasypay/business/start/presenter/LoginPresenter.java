/*
 * Runs the two server steps around the Alipay sign-in for a LoginView. requestAuthParam fetches
 * the signed request string and hands it to view.startAlipayAuth. login then takes the auth code
 * that sign-in returned, stores the session in UserPreferences and reports the answer, whose
 * bindPhone and bindChild flags tell the view where to go next. Both calls show loading first, run
 * on the io scheduler and answer on the main thread, and failures go to ErrorHandler with the
 * server's code and message.
 */
package com.renvovan.soeasypay.business.start.presenter;

import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.start.api.StartApi;
import com.renvovan.soeasypay.business.start.domain.AuthRequestParam;
import com.renvovan.soeasypay.business.start.domain.LoginResponse;
import com.renvovan.soeasypay.business.start.view.LoginView;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Alipay sign-in: fetches the request string for the sign-in, then logs in with its auth code and
 * stores the session.
 */
public class LoginPresenter extends SubscriptionManager {
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void requestAuthParam() {
        // Dismissed in either callback, but only while the page still exists.
        view.showLoading();
        add(RetrofitClient.createService(StartApi.class)
                .getAuthParam()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AuthRequestParam>() {
                    @Override
                    public void onSuccess(AuthRequestParam param) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            view.startAlipayAuth(param);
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
     * The session (token, user number, push alias, profile) is stored even when the screen has
     * closed meanwhile.
     */
    public void login(String authCode) {
        view.showLoading();
        add(RetrofitClient.createService(StartApi.class)
                .login(authCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        // The four session values are written before setLogin(true), so the login
                        // flag is raised only after the values it stands for are in place.
                        UserPreferences preferences = UserPreferences.getInstance();
                        preferences.setToken(response.getToken());
                        preferences.setUserNo(response.getUserNo());
                        preferences.setAlias(response.getAlias());
                        preferences.setUserInfo(response.getUserInfo());
                        preferences.setLogin(true);
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            view.onLoginResult(response);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // A failed login stores nothing, so any session already in UserPreferences
                        // is left as it was.
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }
                }));
    }
}
