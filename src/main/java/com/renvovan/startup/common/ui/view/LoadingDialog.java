/*
 * Builds a themed progress dialog through a builder that collects the message, cancel behaviour
 * and dimming, then applies them in create(). create() returns the dialog unshown; the static
 * dismiss helper lets callers close it without checking null or showing state first.
 */
package com.renvovan.startup.common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvovan.startup.common.R;

/**
 * A small spinner with an optional message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    /**
     * Private, so instances come only from the builder, which always sets the loading layout.
     */
    private LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * Dismisses the dialog when it is showing; null is allowed.
     */
    public static void dismiss(LoadingDialog dialog) {
        // Checking isShowing() first means calling this twice, or after the dialog closed, does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class LoadingDialogBuilder {

        private String message;
        /**
         * Defaults: Back cancels, taps outside do not, and the screen behind is dimmed.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private boolean dimBackground = true;

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * false leaves the screen behind the dialog undimmed.
         */
        public LoadingDialogBuilder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        /**
         * The context is given here, not to the builder, so one configured builder can make
         * dialogs for different screens.
         */
        public LoadingDialog create(Context context) {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(R.layout.dialog_loading);
            TextView messageView = (TextView) dialog.findViewById(R.id.tv_loading_message);
            // Null or "" hides the message view, leaving only the spinner.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The flag is set or cleared explicitly, so the result does not depend on what the
            // theme sets for dimming.
            if (dimBackground) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }
    }
}
