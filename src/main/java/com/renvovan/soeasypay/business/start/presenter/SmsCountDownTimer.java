/*
 * CountDownTimer that runs on the code control. setup disables the TextView, each tick writes the
 * seconds left through the sms_resend_after text, and onFinish restores the control.
 */
package com.renvovan.soeasypay.business.start.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.renvovan.soeasypay.R;

/**
 * Drives the "get code" control while a new SMS code may not be asked for: it is disabled and
 * shows the seconds left, then is enabled again with its own text.
 */
public class SmsCountDownTimer extends CountDownTimer {
    private Activity activity;
    /**
     * Set only by setup; onTick and onFinish use it.
     */
    private TextView codeView;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Must be called before start().
     */
    public void setup(Activity activity, TextView view) {
        this.activity = activity;
        this.codeView = view;
        codeView.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 42,700 ms left shows 42.
        codeView.setText(String.format(activity.getResources().getString(R.string.sms_resend_after),
                millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // Runs once when the time is up; it puts back the control's own text and accepts taps
        // again.
        codeView.setText(R.string.sms_get_verify_code);
        codeView.setEnabled(true);
    }
}
