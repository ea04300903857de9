/*
 * Turns a status code from a server response into user feedback. Most known codes get a toast,
 * while an expired-login code gets a blocking dialog that logs the user out. handleResponseError()
 * is the entry point: it checks connectivity first, then matches the code case-insensitively
 * against fixed strings. Its boolean tells the caller whether the code was one it recognizes. The
 * dialog is built on ActivityStack's top activity and strings come from AppConfig's context, so
 * calls are expected while an activity is on screen.
 */
package com.renvovan.soeasypay.app;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renvovan.soeasypay.Protocol.EventSender;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.manager.ActivityStack;
import com.renvovan.startup.common.ui.view.CommonDialog;
import com.renvovan.startup.common.util.NetworkUtils;
import com.renvovan.startup.common.util.Toaster;

/**
 * 错误处理
 */
public class ErrorHandler {

    /** 服务器返回的错误编码 */
    private static final String SERVER_RESPONSE_STATUS_404 = "404";
    // "服务器错误提示"
    private static final String SERVER_RESPONSE_STATUS_500 = "500";
    // "json解析错误提示"
    private static final String SERVER_RESPONSE_STATUS_ERROR_200 = "-200";
    // "无网络错误提示"
    private static final String SERVER_RESPONSE_STATUS_ERROR_100 = "-100";
    // "登录超时"
    private static final String SERVER_RESPONSE_STATUS_ERROR_0000 = "0000";

    /**
     * The dialog has only a positive button and cannot be cancelled by back or an outside touch,
     * so the logout in the click handler is the only way to dismiss it.
     */
    private static void showTokenInvalidDialog() {
        CommonDialog mSessionTimeDialog = new CommonDialog.DialogBuilder(ActivityStack.getInstance().getTopActivity())
                .setType(CommonDialog.TYPE_MESSAGE).setMessage(R.string.token_unvalid)
                .setPositiveButton(AppConfig.getContext().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear() wipes every stored key. The explicit login=false and empty
                        // token are then written back afterwards.
                        UserPreferences.getInstance().clear();
                        // 解除别名
                        JPushInterface.deleteAlias(AppConfig.getContext(), 666);
                        // Push stays stopped until App's lifecycle callback resumes it on the next
                        // activity resume.
                        JPushInterface.stopPush(AppConfig.getContext());
                        UserPreferences.getInstance().setLogin(false);
                        UserPreferences.getInstance().setToken("");
                        // If login is already on top, nothing navigates; otherwise the login route
                        // is posted and then every activity in the stack is finished.
                        if (!(ActivityStack.getInstance().getTopActivity() instanceof LoginActivity)) {
                            EventSender.postEvent("soeasypay://login", null);
                            ActivityStack.getInstance().finishAllActivities();
                        }
                    }
                }).create();
        mSessionTimeDialog.setCanceledOnTouchOutside(false);
        mSessionTimeDialog.setCancelable(false);
        mSessionTimeDialog.show();
    }

    /**
     * Shows the no-network toast only when the network is unavailable, and does nothing otherwise.
     */
    private static void checkNetwork(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toaster.showToastWithIcon(
                    AppConfig.getContext().getString(R.string.app_exception_network_no),
                    Toast.LENGTH_SHORT);
        }
    }

    public static boolean handleResponseError(String statusCode,
                                              String errorDesc) {
        // No network overrides every status code. For example, a "0000" received while offline
        // shows the no-network toast, not the logout dialog, and still returns true.
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getContext())) {
            checkNetwork(AppConfig.getContext());
            return true;
        }
        // Constants sit on the left of equalsIgnoreCase, so a null statusCode matches no branch
        // and falls through to the final else without throwing.
        if (SERVER_RESPONSE_STATUS_ERROR_100.equalsIgnoreCase(statusCode)) {
            showConnectError(statusCode, errorDesc);
        } else if (SERVER_RESPONSE_STATUS_404.equalsIgnoreCase(statusCode)
                || SERVER_RESPONSE_STATUS_500.equalsIgnoreCase(statusCode)) {
            showServerError(statusCode, errorDesc);
        } else if (SERVER_RESPONSE_STATUS_ERROR_200.equalsIgnoreCase(statusCode)) {
            showSelfError(statusCode, errorDesc);
        } else if (SERVER_RESPONSE_STATUS_ERROR_0000.equalsIgnoreCase(statusCode)) {
            showTokenInvalidDialog();
        } else {
            // An unrecognized code shows errorDesc as it is and returns false, the only path that
            // reports the error as not handled.
            showErrorMessage(statusCode, errorDesc);
            return false;
        }
        return true;
    }

    /**
     * 网络连接问题
     */
    private static void showConnectError(String statusCode, String errorDesc) {
        Toaster.showToastWithIcon(
                AppConfig.getContext().getString(R.string.app_exception_connect_no),
                Toast.LENGTH_SHORT);
    }

    /**
     * 服务器错误提示
     */
    private static void showServerError(String statusCode, String errorDesc) {
        // A server-supplied description takes priority, and a null or empty errorDesc falls back
        // to the generic server-error string.
        Toaster.showToastWithIcon(TextUtils.isEmpty(errorDesc) ? AppConfig
                        .getContext().getString(R.string.app_exception_server) : errorDesc,
                Toast.LENGTH_SHORT);
    }

    /**
     * json解析错误提示
     */
    private static void showSelfError(String statusCode, String errorDesc) {
        Toaster.showToastWithIcon(TextUtils.isEmpty(errorDesc) ? AppConfig
                        .getContext().getString(R.string.app_exception_self) : errorDesc,
                Toast.LENGTH_SHORT);
    }

    /**
     * 常规错误提示
     */
    private static void showErrorMessage(String statusCode, String errorDesc) {
        // When reached from handleResponseError() the network was already found available, so the
        // errorDesc toast is the branch taken there.
        if (NetworkUtils.isNetworkAvailable(AppConfig.getContext())) {
            Toaster.showToastWithIcon(errorDesc, Toast.LENGTH_SHORT);
        } else {
            checkNetwork(AppConfig.getContext());
        }
    }

}
