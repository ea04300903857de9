/*
 * Screen where the user binds a phone number with an SMS code. Edits to either field re-run
 * updateSureButton, which enables the confirm button only when both lengths fit. The get-code link
 * asks BindPhonePresenter for a code. A successful reply starts an SmsCountDownTimer on that link,
 * and onDestroy cancels it. Confirming passes the phone and code to the presenter.
 * onChildCheckResult then routes to the add-child or main screen and closes the host activity.
 */
package com.renvovan.soeasypay.business.start.view.impl;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.business.start.presenter.BindPhonePresenter;
import com.renvovan.soeasypay.business.start.presenter.SmsCountDownTimer;
import com.renvovan.soeasypay.business.start.domain.SMSCodeResponse;
import com.renvovan.soeasypay.business.start.view.BindPhoneView;
import com.renvovan.startup.common.http.ApiUrls;
import com.renvovan.startup.common.ui.fragment.BaseFragment;
import com.renvovan.startup.common.util.Toaster;

/**
 * A simple {@link Fragment} subclass.
 */
public class BindPhoneFragment extends BaseFragment implements BindPhoneView {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_getverifycode)
    TextView tvGetverifycode;
    @BindView(R.id.et_verifycode)
    EditText etVerifycode;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.btn_sure)
    Button btnSure;

    /**
     * One watcher serves both fields, so any edit to either field re-checks the button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            updateSureButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Held only so that onDestroy can cancel a running countdown.
     */
    private SmsCountDownTimer countDownTimer;
    private BindPhonePresenter presenter;
    // Enables the confirm button only for a 4-digit code and an 11-digit phone number
    private void updateSureButton() {
        // Both lengths must match exactly: a 10-character phone or a 5-character code keeps the
        // button disabled.
        if (!TextUtils.isEmpty(etVerifycode.getText().toString())
                && 4 == etVerifycode.getText().toString().length()
                && !TextUtils.isEmpty(etPhone.getText().toString())
                && 11 == etPhone.getText().toString().length()) {
            // View.setAlpha exists only from API 11, so older devices get only the enabled flag
            // and no fade.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                btnSure.setAlpha(1.0f);
            }
            btnSure.setEnabled(true);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                btnSure.setAlpha(0.3f);
            }
            btnSure.setEnabled(false);
        }
    }
    /**
     * BaseFragment receives the layout id and inflates it.
     */
    public BindPhoneFragment() {
        super(R.layout.fragment_bind_phone);
    }

    @Override
    public void onSmsCodeReceived(SMSCodeResponse data) {
        // A null or unsuccessful response starts no countdown, so the get-code link stays as it
        // was.
        if (null != data && data.isResult()) {
            int time = data.getTryTime();
            // A missing or non-positive retry time falls back to 30 seconds.
            if (time <= 0) {
                time = 30;
            }
            // A retry time of 60 gives 60000 ms ticking every 1000 ms, so there are about 60
            // updates on the link.
            countDownTimer = new SmsCountDownTimer(time * 1000, 1000);
            countDownTimer.setup(getActivity(), tvGetverifycode);
            countDownTimer.start();
        }
    }

    @Override
    public void onChildCheckResult(boolean bindChild) {
        // A true flag opens add-child with from_login set. A false flag goes straight to the main
        // screen.
        if (bindChild) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_login", true);
            EventSender.postEvent("soeasypay://add_child", bundle);
        } else {
            EventSender.postEvent("soeasypay://main", null);
        }

        // Finishing the host activity leaves neither this screen nor its activity behind the next
        // screen.
        getActivity().finish();
    }

    @Override
    protected void initView() {
        // Runs before the listeners are attached, so the button starts disabled while the fields
        // are empty.
        updateSureButton();
        etPhone.addTextChangedListener(textWatcher);
        etVerifycode.addTextChangedListener(textWatcher);

        // The presenter gets this fragment as its view, and its replies arrive in
        // onSmsCodeReceived and onChildCheckResult.
        presenter = new BindPhonePresenter(this);
    }

    @OnClick({R.id.tv_getverifycode, R.id.btn_sure, R.id.tv_service})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getverifycode:
                // Only an 11-character phone number is sent. Anything else shows a toast and
                // requests nothing.
                if (!TextUtils.isEmpty(etPhone.getText().toString()) && 11 == etPhone.getText().toString().length()) {
                    presenter.getVerifyCode(etPhone.getText().toString());
                } else {
                    Toaster.showToastWithIcon("请输入正确的手机号", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_service:
                {
                    Bundle bundle = new Bundle();
                    // Opens the service agreement in the shared web view screen, with a fixed
                    // title.
                    bundle.putString("load_url", ApiUrls.getProtocolUrl());
                    bundle.putString("title", "校易收用户协议");
                    EventSender.postEvent("soeasypay://webview", bundle);
                }

                break;
            case R.id.btn_sure:
                // Reached only while updateSureButton has the button enabled, that is, with an
                // 11-character phone and a 4-character code.
                presenter.bindPhone(etPhone.getText().toString(), etVerifycode.getText().toString());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before super.onDestroy, so it stops writing into the link's text
        // view once the fragment is gone.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
