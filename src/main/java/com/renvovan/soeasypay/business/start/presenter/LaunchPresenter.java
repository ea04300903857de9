/*
 * Fetches the splash content and routes the answer to a SplashView: a non-null SplashData goes to
 * showSplash, and anything else goes to showCountDown(0, false). The running request is kept in
 * subscription so that a repeated getSplash or release can cancel it. The callbacks do not check
 * whether the page still exists, so release must be called when the screen closes.
 */
package com.renvovan.soeasypay.business.start.presenter;

import com.renvovan.soeasypay.business.start.api.StartApi;
import com.renvovan.soeasypay.business.start.domain.SplashData;
import com.renvovan.soeasypay.business.start.view.SplashView;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the splash content. Without it (no splash or a failed request) the launch still goes on:
 * the plain countdown runs without the skip control.
 */
public class LaunchPresenter extends SubscriptionManager {
    private SplashView view;
    /**
     * The splash request in flight, or null after release.
     */
    private Subscription subscription;

    public LaunchPresenter(SplashView view) {
        this.view = view;
    }

    public void getSplash() {
        // Cancels any earlier splash request first, so two answers never both reach the view.
        unsubscribe(subscription);
        subscription = RetrofitClient.createService(StartApi.class)
                .getSplash()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SplashData>() {
                    @Override
                    public void onSuccess(SplashData splashData) {
                        if (splashData != null) {
                            view.showSplash(splashData);
                        } else {
                            // A successful answer with no body is handled like a failure.
                            view.showCountDown(0, false);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        view.showCountDown(0, false);
                    }
                });
        // Also registered with the inherited add, besides being kept in the field.
        add(subscription);
    }

    /**
     * Cancels a request still running, so no answer reaches a closed screen.
     */
    public void release() {
        unsubscribe(subscription);
        // Cleared so a later release or getSplash has nothing stale to cancel.
        subscription = null;
    }
}
