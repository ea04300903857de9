/*
 * Drives the pay-anytime screens: it turns server lists into display names, configures the
 * child-identity input, gates the submit button, and runs the requests for school configuration,
 * student lists, payment URLs and payment status. Each load method first shows loading on one
 * view, builds its Retrofit call on the IO scheduler, observes on the main thread, and then
 * reports the result or error to that same view. The four views are set only by the constructors
 * and never reassigned, so a load method works only when its view was supplied.
 */
package com.renvovan.soeasypay.business.payanytime.presenter;

import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.app.ErrorHandler;
import com.renvovan.soeasypay.business.me.domain.StudentInfo;
import com.renvovan.soeasypay.business.payanytime.api.PayAnytimeApi;
import com.renvovan.soeasypay.business.payanytime.domain.ClassGrade;
import com.renvovan.soeasypay.business.payanytime.domain.PayStatus;
import com.renvovan.soeasypay.business.payanytime.domain.SchoolAttr;
import com.renvovan.soeasypay.business.payanytime.domain.SchoolInfoWithChildInfo;
import com.renvovan.soeasypay.business.payanytime.view.PayAnytimeConfigView;
import com.renvovan.soeasypay.business.payanytime.view.SchoolStudentView;
import com.renvovan.soeasypay.business.payrecord.domain.PayUrl;
import com.renvovan.soeasypay.business.payrecord.view.ChildCheckView;
import com.renvovan.soeasypay.business.payrecord.view.PayUrlView;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.http.converter.ApiSubscriber;
import com.renvovan.startup.common.http.converter.RetrofitClient;
import com.renvovan.startup.common.http.subscription.SubscriptionManager;
import com.renvovan.startup.common.util.CollectionUtils;
import com.renvovan.startup.common.util.StringUtils;
import com.renvovan.startup.common.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every request's subscription is added to this manager. Each callback checks isPageDestroyed
 * first, because the reply arrives on the main thread and the screen may already be gone.
 */
public class PayAnytimePresenter extends SubscriptionManager {

    /**
     * Target of loadPayUrl and loadFacePayUrl, which both report through showPayUrl.
     */
    private PayUrlView payUrlView;
    /**
     * Target of loadPayStatus; the only view the one-argument constructor sets.
     */
    private ChildCheckView payStatusView;
    /**
     * Target of loadSchoolAttr.
     */
    private PayAnytimeConfigView schoolAttrView;
    /**
     * Target of both loadSchoolInfo and loadStudentList, which share one reply type and one
     * display method.
     */
    private SchoolStudentView childListView;

    /**
     * Sets no view, so only the helpers that receive their widgets as arguments can be called;
     * every load method would meet a null view.
     */
    public PayAnytimePresenter() {

    }

    /**
     * Enough for loadPayStatus alone; the other three views stay null.
     */
    public PayAnytimePresenter(ChildCheckView payStatusView) {
        this.payStatusView = payStatusView;
    }

    public PayAnytimePresenter(PayUrlView payUrlView, ChildCheckView payStatusView, PayAnytimeConfigView schoolAttrView, SchoolStudentView childListView) {
        this.payUrlView = payUrlView;
        this.payStatusView = payStatusView;
        this.schoolAttrView = schoolAttrView;
        this.childListView = childListView;
    }

    /**
     * 班级名称列表
     */
    public List<String> getClassGradeNames(List<ClassGrade> classGrades) {
        // Returns a new list that is empty for a null or empty input; names keep the order of
        // classGrades, so an index chosen from the names addresses the same ClassGrade.
        List<String> classNames = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(classGrades)) {
            for (ClassGrade classGrade : classGrades) {
                classNames.add(classGrade.getClassGradeName());
            }
        }
        return classNames;
    }

    /**
     * 学生名称列表
     */
    public List<String> getStudentNames(List<StudentInfo> students, boolean showNewChild) {
        // Names keep the order of students, so a chosen index maps back to the same StudentInfo.
        List<String> studentNames = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(students)) {
            for (StudentInfo student : students) {
                studentNames.add(student.getStudentName());
            }
        }
        // The new-child label is appended after all students, so its index equals the student
        // count: two students give three entries with the label at index 2, and a null list gives
        // just the label at index 0.
        if (showNewChild) {
            studentNames.add(AppConfig.getContext().getString(R.string.new_child));
        }
        return studentNames;
    }

    /**
     * 设置提交按钮是否可用
     *
     * @param submit   提交按钮
     * @param amount     金额
     * @param name       姓名
     * @param school     学校
     * @param classGrade 班级
     * @param identity   学生标识
     * @param remark     备注
     * @param isNote   是否必须备注
     */
    public void setSubmitEnabled(Button submit, String amount, String name, String school, String classGrade, String identity, String remark, boolean isNote) {
        // TextUtils.isEmpty counts null as empty, and the remark matters only when isNote is true.
        // Example: all fields filled but remark empty enables the button when isNote is false and
        // disables it when isNote is true.
        if (TextUtils.isEmpty(amount)
                || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(school)
                || TextUtils.isEmpty(classGrade)
                || TextUtils.isEmpty(identity)
                || (TextUtils.isEmpty(remark) && isNote)) {
            // View.setAlpha needs API level 11, the first above GINGERBREAD_MR1, so older devices
            // get only the enabled state without the 30% dimming.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                submit.setAlpha(0.30f);
            }
            submit.setEnabled(false);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                submit.setAlpha(1.0f);
            }
            submit.setEnabled(true);
        }
    }

    /**
     * 设置是否可以输入
     *
     * @param isEditable true 可以输入  false 不可输入
     */
    public void setInputEditable(EditText view, boolean isEditable) {
        // Focusability is restored before requestFocus because a view that cannot take focus
        // ignores that request.
        if (isEditable) {
            view.setFocusable(true);
            view.setCursorVisible(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            SystemUtils.toggleKeyboard();
        } else {
            // This branch makes no keyboard call; it only removes the cursor and focusability.
            view.setCursorVisible(false);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
        }
    }

    /**
     * 设置备注提示（必填/选填）
     */
    public void showPayNote(TextView payNoteView, boolean isNote, TextView moreTipsSign) {
        // Both branches fill the same pay_note format with either the required or the optional
        // label; the extra tips marker is visible only for a required remark and is removed from
        // the layout otherwise.
        if (isNote) {
            payNoteView.setText(String.format(AppConfig.getContext().getResources().getString(R.string.pay_note), AppConfig.getContext().getString(R.string.required)));
            moreTipsSign.setVisibility(View.VISIBLE);
        } else {
            payNoteView.setText(String.format(AppConfig.getContext().getResources().getString(R.string.pay_note), AppConfig.getContext().getString(R.string.unrequired)));
            moreTipsSign.setVisibility(View.GONE);
        }
    }

    /**
     * 查询支付结果
     *
     * @param orderNo 订单号
     */
    public void loadPayStatus(String orderNo) {
        // Needs payStatusView, so the presenter must come from a constructor that takes a
        // ChildCheckView.
        payStatusView.showLoading();
        Observable<PayStatus> observable = RetrofitClient
                .createService(PayAnytimeApi.class)
                .queryPayStatus(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        add(observable.subscribe(new ApiSubscriber<PayStatus>() {
            @Override
            public void onSuccess(PayStatus result) {
                if (!payStatusView.isPageDestroyed()) {
                    payStatusView.dismissLoading();
                    // The view receives only the boolean from PayStatus, not the whole result.
                    payStatusView.onChildCheckResult(result.isStatus());
                }
            }

            // A failed status query calls no result method on the view; it only dismisses the
            // loading dialog.
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!payStatusView.isPageDestroyed()) {
                    payStatusView.dismissLoading();
                }
            }
        }));
    }

    /**
     * 根据验证方式设置输入框的标题、提示、输入类型和过滤器
     */
    public void setupInputField(String inputMode, TextView childInfoInputLabel, EditText childInfoInput, String childIdValue) {
        // The mode is matched exactly and case-sensitively: ID_NO and STUDENT_CODE have their own
        // branches with limits of 18 and 20, and any other value, null included, falls through to
        // the parent phone number branch with a limit of 11.
        if ("ID_NO".equals(inputMode)) {
            childInfoInputLabel.setText(R.string.identity);
            childInfoInput.setHint(R.string.identity_hint);
            childInfoInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            if (TextUtils.isEmpty(childIdValue)) {
                childInfoInput.setFilters(StringUtils.lengthDigitFilters(18));
            } else {
                childInfoInput.setFilters(StringUtils.noopFilters());
            }
        } else if ("STUDENT_CODE".equals(inputMode)) {
            childInfoInputLabel.setText(R.string.student_no);
            childInfoInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            childInfoInput.setHint(R.string.student_no);
            if (TextUtils.isEmpty(childIdValue)) {
                childInfoInput.setFilters(StringUtils.lengthDigitFilters(20));
            } else {
                childInfoInput.setFilters(StringUtils.noopFilters());
            }
        } else {
            childInfoInputLabel.setText(R.string.parent_phone_num);
            childInfoInput.setHint(R.string.parent_phone_num_hint);
            // Only the phone branch picks its input type by case: a phone keypad for entry and
            // plain text when showing a known value; the other two branches always use plain text.
            if (TextUtils.isEmpty(childIdValue)) {
                childInfoInput.setFilters(StringUtils.digitOnlyFilters(11));
                childInfoInput.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                childInfoInput.setFilters(StringUtils.noopFilters());
                childInfoInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            }
        }
        // TextView.setText also runs the input filters, which is why a known value is paired with
        // no-op filters above instead of the length limits.
        childInfoInput.setText(childIdValue);

        // A null or empty childIdValue leaves the field blank and editable, while a known value is
        // shown but disabled so the user cannot change it.
        if (TextUtils.isEmpty(childIdValue)) {
            childInfoInput.setEnabled(true);
        } else {
            childInfoInput.setEnabled(false);
        }

    }

    /**
     * 获取支付地址
     *
     * @param studentNo   学生id
     * @param schoolNo    学校No
     * @param amount      金额
     * @param remark      备注
     * @param studentName 学生姓名
     * @param classGrade  班级No
     * @param verify      验证信息
     * @param value       验证信息值
     */
    public void loadPayUrl(String studentNo, String schoolNo, String amount, String remark, String studentName, String classGrade, String verify, String value) {
        // Calls getFacePayUrl, which, unlike the endpoint of loadFacePayUrl, sends neither a
        // channel id nor the user number.
        payUrlView.showLoading();
        Observable<PayUrl> observable = RetrofitClient
                .createService(PayAnytimeApi.class)
                .getFacePayUrl(studentNo, schoolNo, amount, remark, studentName, classGrade, verify, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        add(observable.subscribe(new ApiSubscriber<PayUrl>() {
            @Override
            public void onSuccess(PayUrl result) {
                if (!payUrlView.isPageDestroyed()) {
                    payUrlView.dismissLoading();
                    payUrlView.showPayUrl(result);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!payUrlView.isPageDestroyed()) {
                    payUrlView.dismissLoading();
                    // Only error code 700021 shows the server's message through the view itself;
                    // every other code goes to the shared ErrorHandler. loadFacePayUrl repeats
                    // this split.
                    if ("700021".equals(errorCode)) {
                        payUrlView.showMessage(errorMessage);
                    } else {
                        ErrorHandler.handleResponseError(errorCode, errorMessage);
                    }
                }
            }
        }));
    }

    /**
     * 获取扫码支付地址
     *
     * @param studentNo   学生id
     * @param schoolNo    学校No
     * @param amount      金额
     * @param remark      备注
     * @param studentName 学生姓名
     * @param classGrade  班级No
     * @param verify      验证信息
     * @param value       验证信息值
     */
    public void loadFacePayUrl(String studentNo, String schoolNo, String amount, String remark, String studentName, String classGrade, String verify, String value, String channelId) {
        // Same loading, success and error flow as loadPayUrl, but posts to getFacePayPage with the
        // chosen channelId; both deliver only the PayUrl to showPayUrl.
        payUrlView.showLoading();
        // userNo is read from UserPreferences on each call and sent after channelId.
        Observable<PayUrl> observable = RetrofitClient
                .createService(PayAnytimeApi.class)
                .getFacePayPage(studentNo, schoolNo, amount, remark, studentName, classGrade, verify, value, channelId, UserPreferences.getInstance().getUserNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        add(observable.subscribe(new ApiSubscriber<PayUrl>() {
            @Override
            public void onSuccess(PayUrl result) {
                if (!payUrlView.isPageDestroyed()) {
                    payUrlView.dismissLoading();
                    payUrlView.showPayUrl(result);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!payUrlView.isPageDestroyed()) {
                    payUrlView.dismissLoading();
                    if ("700021".equals(errorCode)) {
                        payUrlView.showMessage(errorMessage);
                    } else {
                        ErrorHandler.handleResponseError(errorCode, errorMessage);
                    }
                }
            }
        }));
    }

    /**
     * 获取学校配置信息
     *
     * @param schoolNo 学校No
     */
    public void loadSchoolAttr(String schoolNo) {
        // Needs schoolAttrView, so only the four-view constructor supports it.
        schoolAttrView.showLoading();
        Observable<SchoolAttr> observable = RetrofitClient
                .createService(PayAnytimeApi.class)
                .getSchoolAttr(schoolNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        add(observable.subscribe(new ApiSubscriber<SchoolAttr>() {
            @Override
            public void onSuccess(SchoolAttr result) {
                if (!schoolAttrView.isPageDestroyed()) {
                    schoolAttrView.dismissLoading();
                    // requiredRemark becomes true only for exactly "Y" and classSet only for
                    // exactly "ON", so text such as "y" or "OFF" reads as false; equals is called
                    // on both fields, so the reply must carry them. Class grades and channel info
                    // pass through unchanged.
                    schoolAttrView.showPayConfig(result.getRequiredRemark().equals("Y"), result.getClassSet().equals("ON"),
                            result.getClassGrades(), result.getChannelInfo());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!schoolAttrView.isPageDestroyed()) {
                    schoolAttrView.dismissLoading();
                    ErrorHandler.handleResponseError(errorCode, errorMessage);
                }
            }
        }));
    }

    /**
     * 获取学校信息及学生列表
     *
     * @param key 班级/学校key
     */
    public void loadSchoolInfo(String key) {
        // Sends the school or class key to the transfer-info endpoint together with the user
        // number, which is read from UserPreferences at call time.
        childListView.showLoading();
        Observable<SchoolInfoWithChildInfo> observable = RetrofitClient
                .createService(PayAnytimeApi.class)
                .getTransInfo(key, UserPreferences.getInstance().getUserNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        add(observable.subscribe(new ApiSubscriber<SchoolInfoWithChildInfo>() {
            @Override
            public void onSuccess(SchoolInfoWithChildInfo result) {
                if (!childListView.isPageDestroyed()) {
                    childListView.dismissLoading();
                    childListView.showSchoolAndStudents(result.getSchoolInfo(),result.getStudents());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Unlike loadStudentList, failure here does not call showSchoolAndStudents; it
                // only dismisses loading and reports the error.
                if (!childListView.isPageDestroyed()) {
                    childListView.dismissLoading();
                    ErrorHandler.handleResponseError(errorCode, errorMessage);
                }
            }
        }));
    }

    /**
     * 获取我绑定的学生列表
     *
     * @param key schoolNo(学校/班级key)
     */
    public void loadStudentList(String key) {
        // Shares its reply type, view and success path with loadSchoolInfo, but the key goes out
        // as the schoolNo field of listStudents.
        childListView.showLoading();
        Observable<SchoolInfoWithChildInfo> observable = RetrofitClient
                .createService(PayAnytimeApi.class)
                .listStudents(key, UserPreferences.getInstance().getUserNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        add(observable.subscribe(new ApiSubscriber<SchoolInfoWithChildInfo>() {
            @Override
            public void onSuccess(SchoolInfoWithChildInfo result) {
                if (!childListView.isPageDestroyed()) {
                    childListView.dismissLoading();
                    childListView.showSchoolAndStudents(result.getSchoolInfo(),result.getStudents());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!childListView.isPageDestroyed()) {
                    // On failure the view is first given a null school and a null student list,
                    // then loading is dismissed and the error reported, so showSchoolAndStudents
                    // must accept nulls.
                    childListView.showSchoolAndStudents(null,null);
                    childListView.dismissLoading();
                    ErrorHandler.handleResponseError(errorCode, errorMessage);
                }
            }
        }));
    }

}
