/*
 * Login screen. The login button asks LoginPresenter for authorization parameters. startAlipayAuth
 * runs the blocking AuthTask on a new thread and posts its result map to resultHandler on the main
 * thread. On success the auth code goes to presenter.login. onLoginResult then routes to
 * bind-phone, add-child or main and finishes. When it is opened from the splash with
 * comeFromLaunch, it also runs a version check, whose reply shows an update dialog.
 */
package com.renvovan.soeasypay.business.start.view.impl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.about.presenter.VersionPresenter;
import com.renvovan.soeasypay.business.about.view.AboutView;
import com.renvovan.soeasypay.business.start.presenter.LoginPresenter;
import com.renvovan.soeasypay.business.start.domain.AuthRequestParam;
import com.renvovan.soeasypay.business.start.domain.AuthResult;
import com.renvovan.soeasypay.business.start.domain.LoginResponse;
import com.renvovan.soeasypay.business.start.view.LoginView;
import com.renvovan.startup.common.dialog.UpdateDialog;
import com.renvovan.startup.common.domain.VersionUpdate;
import com.renvovan.startup.common.ui.activity.BaseActivity;
import com.renvovan.startup.common.util.Toaster;

import java.util.Map;

public class LoginActivity extends BaseActivity implements AboutView, LoginView {
    LoginPresenter presenter;
    VersionPresenter aboutPresenter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setToolbarVisible(false);
        presenter = new LoginPresenter(this);

        // The version check runs only when this extra is true, so logging in from anywhere else
        // skips it.
        if (getIntent().getBooleanExtra("comeFromLaunch", false)) {
            aboutPresenter = new VersionPresenter(this);
            aboutPresenter.checkVersion(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != aboutPresenter) {
            // Ends the version check's subscription so that its reply no longer arrives after
            // destroy.
            aboutPresenter.unsubscribe(aboutPresenter.getSubscription());
        }
        authTask = null;
        authThread = null;
        if (null != resultHandler) {
            // Pending results with what 111 are removed, so handleMessage will not call the
            // presenter after destroy.
            resultHandler.removeMessages(111);
            resultHandler = null;
        }
    }

    @Override
    public void startAlipayAuth(AuthRequestParam data) {
        // authV2 blocks until the user finishes authorizing, so it runs here and not on the main
        // thread.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                authTask = new AuthTask(LoginActivity.this);
                Map<String, String> result = authTask.authV2(data.getReqUrl(), true);
                Message msg = new Message();
                msg.obj = result;
                msg.what = 111;
                // The result is posted back to the main-thread handler. 111 is the what value that
                // onDestroy clears; once it has nulled the handler, the result is dropped.
                Handler handler = resultHandler;
                if (null != handler) {
                    handler.sendMessage(msg);
                }
            }
        };
        authThread = new Thread(authRunnable);
        authThread.start();
    }

    @Override
    public void onLoginResult(LoginResponse data) {
        // A true isBindPhone flag takes priority, and the child flag is read only when it is
        // false.
        if (data.isBindPhone()) {
            EventSender.postEvent("soeasypay://bind_phone", null);
        } else {
            if (data.isBindChild()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_login", true);
                EventSender.postEvent("soeasypay://add_child", bundle);
            } else {
                EventSender.postEvent("soeasypay://main", null);
            }
        }
        // Finishing removes the login screen from the back stack behind whichever screen was
        // opened.
        finish();
    }

    Thread authThread;
    AuthTask authTask;
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message sent in the shown code carries the result map from authV2, so the cast
            // holds.
            AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
            String resultStatus = authResult.getResultStatus();

            // resultStatus "9000" together with result_code "200" means the authorization succeeded
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                String authCode = authResult.getAuthCode();
                presenter.login(authCode);

            } else if (TextUtils.equals(resultStatus, "6001")) {
                Toaster.showToastWithIcon("用户中途取消", Toast.LENGTH_SHORT);
            } else {
                Toaster.showToastWithIcon("授权失败", Toast.LENGTH_SHORT);
            }
        };
    };

    @Override
    public void showVersion(VersionUpdate data) {
        // The version reply can arrive after the activity is gone, and showing a dialog then would
        // fail.
        if (!isPageDestroyed()) {
            new UpdateDialog(this).show(data);
        }
    }

    @OnClick(R.id.btn_login)
    public void onClick() {
        // Only requests the parameters. Authorization itself starts in startAlipayAuth.
        presenter.requestAuthParam();
    }
}
