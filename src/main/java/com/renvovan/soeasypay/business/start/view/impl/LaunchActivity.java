/*
 * Splash screen. It first makes sure phone-state permission is granted or refused, and then asks
 * LaunchPresenter for splash data. showSplash stores the data, loads its image and starts a
 * SplashCountDownTimer. When the timer finishes, it routes to the main or login screen. The skip
 * button ends the countdown at once. Tapping an image that has a URL pauses the countdown and
 * opens a web page. When the user comes back, onResume ends the countdown. Only one timer runs at
 * a time.
 */
package com.renvovan.soeasypay.business.start.view.impl;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.start.presenter.LaunchPresenter;
import com.renvovan.soeasypay.business.start.domain.SplashData;
import com.renvovan.soeasypay.business.start.view.SplashCountDownTimer;
import com.renvovan.soeasypay.business.start.view.SplashView;
import com.renvovan.startup.common.image.ImageLoader;
import com.renvovan.startup.common.ui.activity.BaseActivity;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LaunchActivity extends BaseActivity implements SplashView, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.iv_launch)
    ImageView ivLaunch;
    @BindView(R.id.fl_skip)
    FrameLayout flSkip;
    @BindView(R.id.tv_cutdown)
    TextView tvCutdown;
    /**
     * Stays null until showSplash runs, so taps on the image before then do nothing.
     */
    SplashData splashData;
    private SplashCountDownTimer countDownTimer;
    LaunchPresenter presenter;
    /**
     * Request code 10 ties this permission request to the granted and denied callbacks below.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Set when the splash link is opened. onResume reads it to end the countdown when the user
     * returns.
     */
    private boolean openedWebPage = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        setToolbarVisible(false);
        presenter = new LaunchPresenter(this);
        // Splash data is fetched only once the permission question is settled: here, or later in
        // the permission callbacks or onActivityResult.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            presenter.getSplash();
        } else {
            EasyPermissions.requestPermissions(this, "请您授予校易收访问手机状态权限，以防部分功能无法使用", 10, permissions);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps its onFinish from navigating and finishing after the activity
        // is already gone.
        presenter.release();
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            default: break;
            case 10:
                // Only a grant that includes phone state fetches the splash here.
                if (perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                    presenter.getSplash();
                }
                break;
        }
    }

    @Override
    public void showCountDown(int time, boolean hasLink) {
        // A time of 1 second or less becomes 3. For example, 0 gives a 3000 ms timer, while 5
        // gives 5000 ms.
        if (time <= 1) {
            time = 3;
        }
        // The skip button is only ever shown here, never hidden again.
        if (hasLink) {
            flSkip.setVisibility(View.VISIBLE);
        }
        // Cancelling any earlier timer keeps a second onFinish from navigating twice.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        countDownTimer = new SplashCountDownTimer(time * 1000, 1000);
        countDownTimer.setup(tvCutdown, this, time);
        countDownTimer.start();
    }

    @Override
    public void showSplash(SplashData data) {
        splashData = data;
        // The countdown starts before the image load, so it runs whatever the load does.
        showCountDown(data.getTime(), true);
        ImageLoader.loadImage(context, ivLaunch, data.getPath(), R.drawable.icon_launch);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) { switch (requestCode) {
        default: break;
        case 10:
            // A temporary denial goes on without the permission. Only a permanent one offers the
            // app settings screen, whose result returns to onActivityResult.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("警告")
                        .setRationale("请您授予校易收访问手机状态权限，以防部分功能无法使用")
                        .build().show();
            } else {
                presenter.getSplash();
            }
            break;
    } }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // AppSettingsDialog opens the settings screen with this request code, so other results are
        // ignored.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, permissions)) {
                presenter.getSplash();
            } else {
                // Back from the settings without the grant, the app goes on without it.
                presenter.getSplash();
            }
        }
    }

    @OnClick({R.id.iv_launch, R.id.fl_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_launch:
                // A splash without a URL makes the image tap do nothing, and the countdown keeps
                // running.
                if (null != splashData){
                    if (!TextUtils.isEmpty(splashData.getUrl())) {
                        // Cancelling the timer keeps the splash from navigating away while the web
                        // page is open.
                        countDownTimer.cancel();
                        openedWebPage = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("load_url", splashData.getUrl());
                        EventSender.postEvent("soeasypay://webview", bundle);
                    }
                }
                break;
            case R.id.fl_skip:
                finishCountDown();
                break;
        }
    }

    private void finishCountDown() {
        // Cancelling first means the timer's own onFinish cannot fire after the direct call, so
        // navigation happens exactly once.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is false, so the countdown keeps running. After returning
        // from the web page, the splash ends immediately.
        if (openedWebPage) {
            finishCountDown();
        }
    }
}
