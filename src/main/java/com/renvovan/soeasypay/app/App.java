/*
 * Application subclass that, on creation, stores itself in a static field, registers activity
 * lifecycle callbacks, and then initializes the startup framework, crash reporting, analytics, URL
 * routes and push. That SDK setup runs only in the main process, the one whose name equals the
 * package name. The lifecycle callbacks count activities that are started but not yet stopped,
 * which getActivityCount() exposes, and resume push whenever any activity resumes. Route
 * registration happens inside the main-process branch, so only that process registers the scheme
 * and its paths.
 */
package com.renvovan.soeasypay.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.renvovan.soeasypay.Protocol.CompontentActivity;
import com.renvovan.soeasypay.business.bindchild.view.impl.ChooseSchoolActivity;
import com.renvovan.soeasypay.business.chargeup.view.impl.ChargeupActivity;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.me.view.impl.MineActivity;
import com.renvovan.soeasypay.business.payrecord.view.impl.BillDetailActivity;
import com.renvovan.soeasypay.business.start.view.impl.LoginActivity;
import com.renvovan.soeasypay.business.webview.WebViewActivity;
import com.renvovan.soeasypay.zxing.client.CaptureActivity;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.init.AppInitializer;
import com.renvovan.startup.common.router.Router;
import com.renvovan.startup.common.util.DeviceInfo;
import com.renvovan.startup.common.util.Logger;
import com.renvovan.startup.common.util.ProcessUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

/**
 * 应用全局对象
 */
public class App extends MultiDexApplication {

    /**
     * Set in onCreate() before anything else, so getInstance() returns null until the application
     * has been created.
     */
    private static App sInstance = null;
    /**
     * Goes up on each activity start and down on each stop, so 0 means no activity is visible. For
     * example, two starts and one stop leave 1.
     */
    private int activityCount = 0;

    /**
     * 获取全局对象
     */
    public static App getInstance() {
        return sInstance;
    }

    /**
     * 对当前的进程进行判断，初始化一些大的引用（在onCreate()函数中使用）
     */
    private void initSdks() {
        // Each process of the app runs onCreate(), so comparing the current process name with the
        // package name limits SDK setup to the main process.
        if (getPackageName().equals(ProcessUtils.getProcessName(this, android.os.Process.myPid()))) {
            // AppConfig is initialized here, ahead of the isDebug() calls below and the
            // AppConfig.getContext() calls that ErrorHandler makes.
            AppInitializer.getInstance().init(this);
            AppConfig.init(this, DeviceInfo.getChannel(this));
            // Bugly 错误捕获
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", !AppConfig.isDebug());

            // TD数据统计采集
            TCAgent.init(this);
            // The analytics SDK does not report uncaught exceptions, which leaves crash reporting
            // to the crash reporter initialized just above.
            TCAgent.setReportUncaughtExceptions(false);

            // Routes are registered only inside this main-process branch.
            registerSchemes();

            // JPush 推送
            JPushInterface.setDebugMode(!AppConfig.isDebug());
            // Debug mode is set before init so it applies from the first push call.
            JPushInterface.init(this);
        }
    }

    private void registerLifecycleCallbacks() {
        // All callbacks run for every activity in the app, and only start, stop and resume do any
        // work.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                Logger.debug("LifecycleCallback", "onActivityStarted:" + activityCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs on every resume, so push stopped by ErrorHandler's token-invalid dialog
                // starts again once any activity resumes.
                JPushInterface.resumePush(getApplicationContext());
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                Logger.debug("LifecycleCallback", "onActivityStopped:" + activityCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void registerSchemes() {
        // The singleton gets the application context first, then the scheme prefix, then each
        // path-to-activity mapping.
        Router.getInstance().init(getApplicationContext());
        Router.getInstance().setScheme("soeasypay://");
        // Each key is the scheme plus a path, and several different paths map to the same
        // CompontentActivity class.
        Router.getInstance().register("soeasypay://main", MainActivity.class);
        // ErrorHandler posts this exact key when the login has expired.
        Router.getInstance().register("soeasypay://login", LoginActivity.class);
        Router.getInstance().register("soeasypay://add_child", CompontentActivity.class);
        Router.getInstance().register("soeasypay://me", MineActivity.class);
        Router.getInstance().register("soeasypay://relation_manage", CompontentActivity.class);
        Router.getInstance().register("soeasypay://bind_phone", CompontentActivity.class);
        Router.getInstance().register("soeasypay://feedback", CompontentActivity.class);
        Router.getInstance().register("soeasypay://about", CompontentActivity.class);
        Router.getInstance().register("soeasypay://pay_anytime", CompontentActivity.class);
        Router.getInstance().register("soeasypay://bill_detail", BillDetailActivity.class);
        Router.getInstance().register("soeasypay://choose_school", ChooseSchoolActivity.class);
        Router.getInstance().register("soeasypay://choose_city", CompontentActivity.class);
        Router.getInstance().register("soeasypay://bill_record", CompontentActivity.class);
        Router.getInstance().register("soeasypay://charge_up", ChargeupActivity.class);
        Router.getInstance().register("soeasypay://webview", WebViewActivity.class);
        Router.getInstance().register("soeasypay://capture", CaptureActivity.class);
        Router.getInstance().register("soeasypay://txt", CompontentActivity.class);
    }

    public int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the callbacks and SDK setup so that getInstance() is already non-null
        // for anything they trigger.
        sInstance = this;
        registerLifecycleCallbacks();
        this.initSdks();
    }
}
