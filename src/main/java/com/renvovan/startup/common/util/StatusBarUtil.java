/*
 * Sets the status bar colour of an activity and picks how to do it by API level at each call. On
 * KitKat it keeps one StatusBarView in the decor view and reuses it on later calls, so repeated
 * calls only recolour that view.
 */
package com.renvovan.startup.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renvovan.startup.common.ui.view.StatusBarView;

/**
 * Colours the status bar. From Android 5.0 the window paints it; on 4.4 the bar is made
 * translucent and a StatusBarView of the bar's height is laid under it. Older versions keep the
 * system colour.
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Drawing system bar backgrounds is needed for setStatusBarColor to take effect, and
            // the translucent flag must be cleared or the colour is not shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status lets the window content extend under the bar, which is where the
            // coloured view is placed.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            StatusBarView statusBarView = null;
            // Looks for a view added by an earlier call; if there are several, the last one found
            // wins.
            for (int i = 0; i < decorView.getChildCount(); i++) {
                if (decorView.getChildAt(i) instanceof StatusBarView) {
                    statusBarView = (StatusBarView) decorView.getChildAt(i);
                }
            }
            // Only the first call adds the view and adjusts the content; later calls just
            // recolour.
            if (statusBarView == null) {
                statusBarView = new StatusBarView(activity);
                decorView.addView(statusBarView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
                // The content moves below the bar instead of under it.
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                View root = content.getChildAt(0);
                // The root is null when setContentView has not run yet. Nothing is adjusted then,
                // and later calls will not retry because the bar view already exists.
                if (root != null) {
                    root.setFitsSystemWindows(true);
                }
            }
            statusBarView.setBackgroundColor(color);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Reads the system's status_bar_height dimension; when that resource is missing, the
        // height is 0 and the added view is invisible.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
