/*
 * Loads and unbinds the current user's students through StudentApi, running requests on the IO
 * scheduler and delivering results on the Android main thread. ChildPreferences acts as a cache:
 * loadStudents asks the server only when its refresh flag is set and otherwise shows the stored
 * list, and both success paths write the resulting list back. Results go to a StudentListView,
 * while removeStudent also reports progress and success through an UnbindView. Each subscription
 * is passed to add from SubscriptionManager.
 */
package com.renvovan.soeasypay.business.me.presenter;

import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.me.api.StudentApi;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.soeasypay.business.me.view.StudentListView;
import com.renvovan.soeasypay.business.me.view.UnbindView;
import com.renvovan.soeasypay.preference.ChildPreferences;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.domain.ResponseEmpty;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;
import com.renvovan.startup.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Requests are registered through add so SubscriptionManager can track them.
 */
public class StudentPresenter extends SubscriptionManager {
    /**
     * Null after the no-argument constructor; loadStudents checks for that, but removeStudent does
     * not.
     */
    StudentListView view;
    UnbindView loadingView;

    public StudentPresenter() {
    }

    public StudentPresenter(StudentListView view) {
        this.view = view;
    }

    public StudentPresenter(StudentListView view, UnbindView loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }

    /**
     * 移除和学生的绑定
     */
    public void removeStudent(final String studentNo, final List<StudentInfo> students) {
        // Needs both view and loadingView, which the two-argument constructor sets; the user
        // number comes from UserPreferences.
        loadingView.showLoading();
        add(RetrofitClient.createService(StudentApi.class).unbindStudent(UserPreferences.getInstance().getUserNo(), studentNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResponseEmpty>() {

                    @Override
                    public void onSuccess(ResponseEmpty response) {
                        // Results for a destroyed page are dropped, leaving the list and the cache
                        // unchanged.
                        if (!loadingView.isPageDestroyed()) {
                            loadingView.dismissLoading();

                            // Scans from the end and drops at most one entry whose studentNo
                            // matches ignoring case. The caller's list is changed in place, then
                            // cached and shown.
                            for (int i = students.size() - 1; i >= 0; i--) {
                                if (students.get(i).getStudentNo().equalsIgnoreCase(studentNo)) {
                                    students.remove(i);
                                    break;
                                }
                            }

                            ChildPreferences.getInstance().setChildList(students);

                            view.showStudents(students);

                            loadingView.showUnbindSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (!loadingView.isPageDestroyed()) {
                            loadingView.dismissLoading();
                            ErrorHandler.handleResponseError(code, message);
                        }
                    }
                }));
    }


    /**
     * hasProgress controls whether a loading indicator is shown and later dismissed; with false
     * the request runs without either.
     */
    public void loadStudents(final boolean hasProgress) {
        //如果有绑定关系变更，则重新请求
        if (ChildPreferences.getInstance().isNewRequestForChilds()) {
            if (view != null && hasProgress) {
                view.showLoading();
            }
            add(RetrofitClient.createService(StudentApi.class).listStudents(UserPreferences.getInstance().getUserNo())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<List<StudentInfo>>() {
                                   @Override
                                   public void onSuccess(List<StudentInfo> studentInfoList) {
                                       // For a destroyed page nothing happens, not even clearing
                                       // the refresh flag, so the next call asks the server again;
                                       // with no view at all the result is still cached.
                                       if (view != null && view.isPageDestroyed()) {
                                       } else {
                                           // A null or empty response is stored as an empty list,
                                           // so later cached reads and showStudents get a non-null
                                           // list.
                                           if (CollectionUtils.isEmpty(studentInfoList)) {
                                               studentInfoList = new ArrayList<>();
                                           }
                                           // Clearing the flag makes later calls use the cached
                                           // list until something sets the flag again.
                                           ChildPreferences.getInstance().setNewRequestForChilds(false);
                                           ChildPreferences.getInstance().setChildList(studentInfoList);
                                           if (view != null) {
                                               // dismissLoading runs only when hasProgress is true,
                                               // matching the showLoading call above.
                                               if (hasProgress) {
                                                   view.dismissLoading();
                                               }
                                               view.showStudents(studentInfoList);
                                           }
                                       }
                                   }

                                   @Override
                                   public void onFailure(String code, String message) {
                                       // A failure never clears the refresh flag or touches the
                                       // cache, so the next call retries the request.
                                       if (view != null && view.isPageDestroyed()) {
                                       } else {
                                           if (view != null && hasProgress) {
                                               view.dismissLoading();
                                           }
                                           ErrorHandler.handleResponseError(code, message);
                                       }
                                   }
                               }

                    ));
        } else {
            // Cache path: no request and no loading indicator, whatever hasProgress is.
            if (null != view) {
                view.showStudents(ChildPreferences.getInstance().getChildList());
            }
        }
    }
}
