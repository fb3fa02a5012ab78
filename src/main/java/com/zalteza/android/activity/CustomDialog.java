/*
 * Builds a themed dialog from one fixed layout. Callers chain setMessage and the button setters on
 * CustomDialogBuilder, then call create. create inflates the layout, fills in the title, message
 * and buttons, and attaches click listeners that hold the new dialog. A button whose text was
 * never set is hidden rather than shown empty. The builder installs a cancel listener when it is
 * constructed, so a cancelled dialog is also dismissed.
 */
package com.zalteza.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class CustomDialogBuilder {
        /**
         * Applied to the message TextView in create; the single-float setTextSize overload treats
         * the value as sp.
         */
        private float messageTextSize = 15; // sp
        private Context context;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;
        private String positiveText, negativeText;

        private String message;
        private String title;

        private View contentView;

        public CustomDialogBuilder(Context context) {
            this.context = context;
            // Set in the constructor so every dialog built here dismisses on cancel without the
            // caller asking for it.
            cancelListener = new CancelDismissListener();
        }

        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String positiveText,
                                                     DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String negativeText,
                                                     DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Reads the builder fields at call time, so the setters must run before create; calling
         * them afterwards does not change a dialog that is already built.
         */
        public CustomDialog create() {
            LayoutInflater layoutinflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Declared final because the listener objects created below keep a reference to this
            // instance.
            final CustomDialog customdialog = new CustomDialog(context,
                    R.style.Dialog);
            View layout = layoutinflater
                    .inflate(R.layout.dialog_custom, null);

            customdialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.title)).setText(title);

            // positiveText stays null unless setPositiveButton was called with text; the button is
            // then set to GONE, so it also takes no layout space.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                layout.findViewById(R.id.positiveButton)
                        .setOnClickListener(new DialogPositiveClickListener(
                                this, customdialog));
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (cancelListener != null) {
                customdialog.setOnCancelListener(cancelListener);
            }

            // The cancel button is wired on every build, whatever other buttons are configured.
            layout.findViewById(R.id.cancelButton)
                    .setOnClickListener(new DialogDismissClickListener(this,
                            customdialog));

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                layout.findViewById(R.id.negativeButton)
                        .setOnClickListener(new DialogNegativeClickListener(
                                this, customdialog));
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            if (message != null) {
                TextView textview = (TextView) layout
                        .findViewById(R.id.message);
                textview.setTextSize(messageTextSize);
                // ScrollingMovementMethod lets a long message scroll inside the TextView's bounds
                // instead of being cut off.
                textview.setMovementMethod(new ScrollingMovementMethod());
                textview.setText(message);
            } else if (contentView != null) {
            }

            customdialog.setContentView(layout);
            return customdialog;
        }

        /**
         * Inner class of the builder; it dismisses whichever dialog onCancel receives.
         */
        private class CancelDismissListener implements
                DialogInterface.OnCancelListener {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }

    }
}
