/*
 * Static helpers that reach the input method, notification ringtone and vibrator system services
 * through a Context, holding no state of their own. Every keyboard method fetches the
 * InputMethodManager through one private lookup and acts on a window token or a view, so the view
 * it uses must be attached to a window. toggleKeyboard alone needs no caller context, because it
 * takes AppConfig's context. The ringtone and vibrate methods skip their work quietly when the
 * device has nothing to play or no vibrator.
 */
package com.renvovan.startup.common.util;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvovan.startup.common.AppConfig;

/**
 * Soft keyboard, ringtone and vibration helpers.
 */
public class SystemUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private SystemUtils() {
    }

    /**
     * The cast is needed because getSystemService returns Object; all keyboard methods share this
     * lookup.
     */
    private static InputMethodManager inputManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard of the activity's window, whichever view has the focus.
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        // A null activity is ignored rather than failing.
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still carries the window's token, so the hide
        // request reaches the same window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        inputManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The activity serves only for the service lookup, and the token comes from the view; unlike
     * hideKeyboardFromActivity, neither argument is checked for null.
     */
    public static void hideKeyboardFromView(Activity activity, View view) {
        inputManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Takes the context from the view itself, so only the view is needed.
     */
    public static void hideKeyboard(View view) {
        inputManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard when it is hidden and hides it when it is shown.
     */
    public static void toggleKeyboard() {
        // Show flags are 0 and the hide flag is HIDE_NOT_ALWAYS, so a keyboard that was forced
        // open stays open when toggled.
        inputManager(AppConfig.getContext()).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focuses the view and shows the keyboard for it. Unlike toggleKeyboard it never hides an open
     * keyboard, and does nothing for a finishing activity.
     */
    public static void toggleKeyboardSafe(Activity activity, View view) {
        // Returning early keeps the keyboard from being requested for a window that is going away.
        if (activity.isFinishing()) {
            return;
        }
        // Focus comes first because showSoftInput acts on the view that holds input focus;
        // SHOW_IMPLICIT marks the request as not explicitly asked for by the user.
        view.requestFocus();
        inputManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Plays the default notification sound once.
     */
    public static void playRingtone(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // getRingtone can return null, for example when no sound can be resolved, and then nothing
        // plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * pattern alternates off and on durations in ms; repeat is the index to repeat from, or -1 for
     * once.
     */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // No service or no vibrator hardware skips the call. For example, pattern {0, 200, 100,
        // 200} with repeat -1 starts at once, vibrates 200 ms, pauses 100 ms, vibrates 200 ms and
        // stops.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }
}
