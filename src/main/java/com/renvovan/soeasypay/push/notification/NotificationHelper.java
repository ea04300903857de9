/*
 * Turns an incoming JPushMsg into either a system notification or an in-app alert. handlePush
 * resets the enable flags and runs refreshAlertFlags to decide whether sound and vibration are
 * allowed. It then shows a notification only when the app has no counted activities; otherwise it
 * just plays the ringtone or vibrates. playSound and playVibrate are static state written by
 * refreshAlertFlags and read afterwards by handlePush and showNotification, so the refresh must
 * come first. Bill pushes, recognised by title, have their JSON content parsed into a BillMsg that
 * supplies the notification text and the bill number for the detail screen.
 */
package com.renvovan.soeasypay.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvovan.image.util.BitmapUtils;
import com.renvovan.soeasypay.R;
import com.renvovan.soeasypay.app.App;
import com.renvovan.soeasypay.business.home.view.impl.MainActivity;
import com.renvovan.soeasypay.business.payrecord.view.impl.BillDetailActivity;
import com.renvovan.soeasypay.preference.UserPreferences;
import com.renvovan.soeasypay.push.domain.BillMsg;
import com.renvovan.soeasypay.push.domain.JPushMsg;
import com.renvovan.soeasypay.push.domain.NotificationTip;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.manager.ActivityStack;
import com.renvovan.startup.common.util.SystemUtils;

public class NotificationHelper {

    private static NotificationManager notificationManager = null;
    /**
     * Reused for every notification and pending intent, so a new notification replaces the
     * previous one rather than stacking.
     */
    private static int notificationId = 2501;
    private static boolean enabled = true;
    private static boolean soundEnabled = true;
    private static boolean vibrateEnabled = true;
    private static boolean playSound = true;
    private static boolean playVibrate = true;
    /**
     * Captured once when the class initialises, so AppConfig must already hold a context by the
     * first use of this class.
     */
    private static Context appContext = AppConfig.getContext();

    /**
     * Set to 0 here when a push arrives while activities are open; nothing in this class sets it
     * back to 1.
     */
    public static int pendingState = 1;

    /**
     * The content intent built from this is replaced in showNotification by the launch
     * PendingIntent set before build().
     */
    private static PendingIntent createPendingIntent(int flags) {
        Intent intent = new Intent();
        return PendingIntent.getActivity(appContext, notificationId, intent, flags);
    }


    // No sound or vibration when the previous alert was less than 5 seconds ago
    private static void refreshAlertFlags() {
        long now = System.currentTimeMillis();
        // A stored time of 0 or less means no earlier alert, so this push may alert and starts the
        // window.
        if (UserPreferences.getInstance().getNotificationTime() > 0) {
            // Example: last stored alert at 10000 ms and a push at 13000 ms gives 3000, not over
            // 5000, so the push is silent and the stored time stays 10000; a push at 16000 gives
            // 6000, alerts, and stores 16000.
            if (now - UserPreferences.getInstance().getNotificationTime() > 5000) {
                UserPreferences.getInstance().setNotificationTime(now);
                playSound = soundEnabled;
                playVibrate = vibrateEnabled;
            } else {
                playSound = false;
                playVibrate = false;
            }
        } else {
            playSound = soundEnabled;
            playVibrate = vibrateEnabled;
            UserPreferences.getInstance().setNotificationTime(now);
        }
        // enabled turns off both the wishes and the results; handlePush sets it true just before
        // calling, so this branch does not run from there.
        if (!enabled) {
            soundEnabled = false;
            playSound = false;
            vibrateEnabled = false;
            playVibrate = false;
        }
    }

    public static void handlePush(JPushMsg msg) {
        // All three switches are forced on for each push, so only the 5-second rule in
        // refreshAlertFlags can silence an alert.
        vibrateEnabled = true;
        soundEnabled = true;
        enabled = true;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (enabled) {
            refreshAlertFlags();
            // With no counted activities the app is treated as in the background and a system
            // notification is posted; otherwise only the ringtone and vibration play, with no
            // notification.
            if (App.getInstance().getActivityCount() == 0) {
                showNotification(msg);
            } else {
                pendingState = 0;
                if (playSound) {
                    SystemUtils.playRingtone(appContext);
                }
                if (playVibrate) {
                    SystemUtils.vibrate(appContext, new long[]{0L, 150L, 0L, 0L}, -1);
                }
            }
        }
    }


    private static void showNotification(JPushMsg msg) {
        // The tip supplies the title and text; its text stays unset unless the push is a bill with
        // parseable content.
        NotificationTip tip = buildNotificationTip(msg);
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        builder.setContentTitle(tip.getTitle())
                .setContentIntent(createPendingIntent(16))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.app_icon)
                .setLargeIcon(BitmapUtils.decodeResource(appContext, R.mipmap.app_icon))
                .setAutoCancel(true);

        // From Lollipop on, a different small icon replaces the one set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.app_notification_icon_small);
        } else {
            builder.setSmallIcon(R.drawable.app_notification_icon);
        }
        builder.setContentText(tip.getContent()).setTicker(tip.getContent());
        // Starts from the package's launch intent, then swaps its target class below.
        Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(ActivityStack.getPackageName(appContext));
        // Only the titles "bill" and "bill_sucess", in any letter case, with content open
        // BillDetailActivity with the parsed bill number under "bill_no". Every other push opens
        // MainActivity.
        if (("bill".equalsIgnoreCase(msg.getTitle()) || "bill_sucess".equalsIgnoreCase(msg.getTitle()))
                && null != parseBillMsg(msg)) {
            // parseBillMsg runs again here, so the content is parsed a second time to get the bill
            // number.
            launchIntent.putExtra("bill_no", parseBillMsg(msg).getBillNo());
            launchIntent.setClass(appContext, BillDetailActivity.class);
        } else {
            launchIntent.setClass(appContext, MainActivity.class);
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT discards any earlier pending intent with the same id, so the new
        // bill_no extra is the one delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, notificationId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Notification.defaults is a bit set of DEFAULT_SOUND and DEFAULT_VIBRATE. With neither
        // allowed, sound and vibrate are cleared so the notification is silent.
        if ((playSound) || (playVibrate)) {
            if ((playSound) && (playVibrate)) {
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            } else if ((playSound) && (!playVibrate)) {
                notification.defaults = Notification.DEFAULT_SOUND;
            } else if ((!playSound) && (playVibrate)) {
                notification.defaults = Notification.DEFAULT_VIBRATE;
            } else {
                notification.sound = null;
                notification.vibrate = null;
            }
        } else {
            notification.sound = null;
            notification.vibrate = null;
        }
        notification.priority = Notification.PRIORITY_HIGH;
        // Posting under the fixed id replaces any notification from this class already shown.
        notificationManager.notify(notificationId, notification);
    }


    private static NotificationTip buildNotificationTip(JPushMsg msg) {
        NotificationTip tip = new NotificationTip();
        // The title is always the app name; the push title is used only to choose bill handling.
        tip.setTitle(AppConfig.getContext().getString(R.string.app_name));
        if (msg != null && ("bill".equalsIgnoreCase(msg.getTitle()) || "bill_sucess".equalsIgnoreCase(msg.getTitle()))) {
            BillMsg billMsg = parseBillMsg(msg);
            if (billMsg != null) tip.setContent(billMsg.getTitle());
        }
        return tip;
    }


    /**
     * Returns null for null or empty content; non-empty content that is not valid JSON makes
     * fastjson throw, and that exception propagates out of handlePush to its caller.
     */
    private static BillMsg parseBillMsg(JPushMsg msg) {
        BillMsg billMsg = null;
        if (!TextUtils.isEmpty(msg.getContent())) {
            billMsg = JSON.parseObject(msg.getContent(), BillMsg.class);
        }
        return billMsg;
    }
}
