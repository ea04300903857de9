/*
 * Shows toasts from any thread by always building them on the main looper with the application
 * context, posting through one shared main-thread Handler when called from elsewhere.
 */
package com.renvovan.startup.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renvovan.startup.common.AppConfig;

/**
 * Toasts through the application context, so they can be shown from any screen or thread.
 */
public class Toaster {

    /**
     * Bound to the main looper once at class load, so posts from background threads run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). Calls from other threads are
     * posted to the main thread.
     */
    public static void showToastWithIcon(final String message, final int duration) {
        // On the main thread the toast shows at once; from other threads it shows later, after the
        // caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppConfig.getContext(), message, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppConfig.getContext(), message, duration).show();
                }
            });
        }
    }
}
