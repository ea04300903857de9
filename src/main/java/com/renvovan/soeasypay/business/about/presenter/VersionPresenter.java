/*
 * Asks the server whether a newer app version exists and forwards the answer to an AboutView.
 * checkVersion optionally shows loading, sends the request on the io scheduler and handles the
 * reply on the Android main thread. Each callback first checks view.isPageDestroyed and does
 * nothing once the page is gone. The latest Subscription is kept in a field and also handed to the
 * inherited add, so a caller can reach the newest check through getSubscription.
 */
package com.renvovan.soeasypay.business.about.presenter;

import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.about.api.VersionApi;
import com.renvovan.soeasypay.business.about.view.AboutView;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.domain.VersionUpdate;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;
import com.renvovan.startup.common.util.DeviceInfo;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VersionPresenter extends SubscriptionManager {
    private AboutView view;
    /**
     * Only the most recent call's subscription is kept; a second checkVersion overwrites the
     * first.
     */
    private Subscription subscription;

    public VersionPresenter(AboutView view) {
        this.view = view;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * withLoading decides both whether showLoading is called now and whether view.dismissLoading
     * is called when the reply arrives, so a silent check leaves the view untouched.
     */
    public void checkVersion(final boolean withLoading) {
        if (withLoading) {
            view.showLoading();
        }
        // Type is always 0 here; the version code is read from the installed package.
        subscription = RetrofitClient.createService(VersionApi.class)
                .checkVersion(0, DeviceInfo.getVersionCode(AppConfig.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<VersionUpdate>() {
                    @Override
                    public void onSuccess(VersionUpdate versionUpdate) {
                        if (!view.isPageDestroyed()) {
                            if (withLoading) {
                                view.dismissLoading();
                            }
                            // A null reply or an update type of 0 or below shows nothing, so
                            // showVersion only ever receives a positive update type from here.
                            if (null != versionUpdate && versionUpdate.getUpdateType() > 0) {
                                view.showVersion(versionUpdate);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!view.isPageDestroyed()) {
                            if (withLoading) {
                                view.dismissLoading();
                            }
                            // Error reporting is left to ErrorHandler with the server's code and
                            // message.
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }
                });
        add(subscription);
    }
}
