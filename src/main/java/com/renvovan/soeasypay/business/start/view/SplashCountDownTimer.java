/*
 * Counts down the splash screen. On each tick it writes the seconds left into a text view. When
 * the count ends it opens the main screen for a logged-in user, or the login screen otherwise, and
 * then finishes the activity. setup must be called before start, because onTick and onFinish use
 * the view and activity that setup stores.
 */
package com.renvovan.soeasypay.business.start.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.preference.UserPreferences;

public class SplashCountDownTimer extends CountDownTimer {
    private int totalSeconds;
    private Activity activity;
    private TextView skipText;

    public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setup(TextView view, Activity activity, int seconds) {
        this.totalSeconds = seconds;
        skipText = view;
        this.activity = activity;
        // Shows the full count at once, before the first tick arrives.
        skipText.setText(String.format(activity.getResources().getString(R.string.cut_down_skip), totalSeconds));
    }

    @Override
    public void onFinish() {
        skipText.setText(String.format(activity.getResources().getString(R.string.cut_down_skip), 0));

        if (UserPreferences.getInstance().isLogin()) {
            EventSender.postEvent("soeasypay://main", null);
        } else {
            Bundle bundle = new Bundle();
            // LoginActivity reads this same key from its intent extras to decide whether to run a
            // version check.
            bundle.putBoolean("comeFromLaunch", true);
            EventSender.postEvent("soeasypay://login", bundle);
        }
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2999 ms left shows as 2.
        skipText.setText(String.format(activity.getResources().getString(R.string.cut_down_skip), millisUntilFinished / 1000));
    }
}
