/*
 * Builds a styled message dialog through the nested builder: setters collect text, listeners and
 * alignment, then create() inflates the layout, fills the message view and wires each button.
 * Buttons without text are hidden, and the divider depends on both buttons being present. The
 * dialog is returned unshown, so the caller must call show().
 */
package com.renvovan.startup.common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvovan.startup.common.R;

/**
 * A message with one or two buttons. A button runs its listener and then closes the dialog.
 */
public class CommonDialog extends Dialog {

    /**
     * A plain message, centred, without a title.
     */
    public static final int TYPE_MESSAGE = 1;

    /**
     * Private, so dialogs come only from DialogBuilder.create(), which always applies the common
     * layout after construction.
     */
    private CommonDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * Holds every setting until create(), so setters may be called in any order; a later setter of
     * the same kind replaces the earlier value.
     */
    public static class DialogBuilder {

        private final Context context;
        /**
         * Defaults to 0, which is not TYPE_MESSAGE, so without setType the message is aligned to
         * the start.
         */
        private int type;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * TYPE_MESSAGE (1) centres the message; any other type aligns it to the start.
         */
        public DialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public DialogBuilder setMessage(int messageRes) {
            // The resource is resolved at once with the builder's context, so the stored message
            // is plain text by the time create() runs.
            this.message = context.getString(messageRes);
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            // Resolves the string and delegates, so both overloads store text and listener the
            // same way.
            return setNegativeButton(context.getString(textRes), listener);
        }

        /**
         * Builds the dialog without showing it. A button whose text was never set stays hidden.
         */
        public CommonDialog create() {
            // Each call builds a new dialog from the current settings, so one builder can make
            // several dialogs.
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setContentView(R.layout.dialog_common);
            TextView messageView = (TextView) dialog.findViewById(R.id.tv_dialog_message);
            messageView.setText(message);
            // For example, setType(TYPE_MESSAGE) gives Gravity.CENTER, while setType(2) gives
            // start and vertically centred.
            messageView.setGravity(type == TYPE_MESSAGE ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            bindButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The divider between the buttons shows only when both are there.
            dialog.findViewById(R.id.view_dialog_button_divider).setVisibility(
                    positiveText != null && negativeText != null ? View.VISIBLE : View.GONE);
            return dialog;
        }

        /**
         * A null text hides the button and attaches no click handler, so a listener given with
         * null text never runs.
         */
        private void bindButton(final CommonDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the button then only closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismiss runs after the listener, so the listener still sees the dialog open,
                    // and it runs even if no listener was given.
                    dialog.dismiss();
                }
            });
        }
    }
}
