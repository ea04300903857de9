/*
 * Handles JPush broadcasts by their action string. Each intent's extras are first logged in
 * readable form. A custom message is then turned into a JPushMsg for NotificationHelper and
 * followed by a bill-list refresh event on EventBus, and a tapped notification opens MainActivity.
 * Registration, notification, rich push and connection intents are only logged, and any exception
 * is caught and logged so the receiver does not throw.
 */
package com.renvovan.soeasypay.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvovan.soeasypay.business.bindchild.domain.EMsgRefreshBill;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.push.notification.NotificationHelper;
import com.renvovan.soeasypay.push.domain.JPushMsg;
import com.renvovan.startup.common.util.Logger;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JIGUANG-Example";

    /**
     * Builds one "\nkey:..., value:..." line per extra, reading each key with the type it is
     * stored under. The notification ID is read as an int and the connection flag as a boolean,
     * because Bundle.getString on those keys would give null.
     */
    private static String extrasToString(Bundle extras) {
        StringBuilder sb = new StringBuilder();
        for (String key : extras.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + extras.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + extras.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA is logged and skipped, so no line is written for that
                // key.
                if (TextUtils.isEmpty(extras.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(extras.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each field of the EXTRA JSON gets its own line, e.g. {"a":1} gives
                        // "key:cn.jpush.android.EXTRA, value: [a - 1]".
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA JSON drops only that key's lines; the loop carries on with
                    // the remaining extras.
                    Logger.error(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + extras.getString(key));
            }
        }
        return sb.toString();
    }

    private void handleExtras(Context context, Bundle bundle) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // A null extras bundle makes extrasToString throw here; the outer catch logs it and no
            // branch below runs.
            Logger.debug(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.debug(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.debug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleExtras(context, bundle);

                // The custom message's title and body become the JPushMsg that NotificationHelper
                // alerts for; the body is what it later parses as a bill.
                JPushMsg msg = new JPushMsg();
                msg.setTitle(bundle.getString("cn.jpush.android.TITLE"));
                msg.setContent(bundle.getString("cn.jpush.android.MESSAGE"));
                NotificationHelper.handlePush(msg);
                // 刷新相 账单列表
                EventBus.getDefault().post(new EMsgRefreshBill());
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.debug(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.debug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.debug(TAG, "[MyReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                Intent i = new Intent(context, MainActivity.class);
                // The original push extras are passed to MainActivity unchanged.
                i.putExtras(bundle);
                // NEW_TASK is needed to start an activity from a receiver's non-activity context;
                // CLEAR_TOP reuses a MainActivity already in the task and finishes the activities
                // above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.debug(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read straight from the intent, with false as the default when the flag is
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.warn(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.debug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so one bad broadcast does not crash the app
            // process.
            Logger.error(TAG, "[MyReceiver] " + e);
        }

    }
}
