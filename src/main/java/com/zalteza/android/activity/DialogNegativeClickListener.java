/*
 * Adapts a view click on a CustomDialog's negative button to the builder's DialogInterface
 * listener. The dialog is dismissed first, then negativeListener receives the dialog and
 * BUTTON_NEGATIVE.
 */
package com.zalteza.android.activity;

import android.app.Dialog;
import android.view.View;

class DialogNegativeClickListener implements View.OnClickListener
{
    final CustomDialog.CustomDialogBuilder builder;
    final CustomDialog dialog;

    DialogNegativeClickListener (CustomDialog.CustomDialogBuilder builder, CustomDialog dialog)
    {
        super();
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick (View v)
    {
        dialog.dismiss();
        // A null listener is allowed; the click then only closes the dialog.
        if (builder.negativeListener != null)
        {
            builder.negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
        }
    }

}
