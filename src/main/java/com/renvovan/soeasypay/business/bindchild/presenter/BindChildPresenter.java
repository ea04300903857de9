/*
 * Sends a form of child-binding parameters to the server and reports the result to an
 * AddChildView. The request runs on the io scheduler and its callbacks on the Android main thread;
 * both callbacks do nothing once view.isPageDestroyed is true. On success the child list is
 * flagged for reloading in ChildPreferences before the view is told to finish. On failure the code
 * and message go to ErrorHandler.
 */
package com.renvovan.soeasypay.business.bindchild.presenter;

import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.bindchild.api.SchoolApi;
import com.renvovan.soeasypay.business.bindchild.view.AddChildView;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.domain.ResponseEmpty;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindChildPresenter extends SubscriptionManager {
    private AddChildView view;

    public BindChildPresenter(AddChildView view) {
        this.view = view;
    }

    /**
     * Loading is always shown, and both outcomes call view.dismissLoading once the view is still
     * alive.
     */
    public void bindChild(Map<String,String> params) {
        view.showLoading();
        // params is sent unchanged, one form field per entry, so the caller decides which fields
        // the server gets.
        Subscription subscription = RetrofitClient.createService(SchoolApi.class)
                .bindStudent(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResponseEmpty>() {
                    @Override
                    public void onSuccess(ResponseEmpty responseEmpty) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            //设置需要重新请求孩子班级列表
                            ChildPreferences.getInstance().setNewRequestForChilds(true);

                            // The flag is written before finishAfterBind, so it is already set
                            // when the view leaves.
                            view.finishAfterBind();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!view.isPageDestroyed()) {
                            view.dismissLoading();
                            ErrorHandler.handleResponseError(code, msg);
                        }
                    }
                });
        add(subscription);
    }
}
