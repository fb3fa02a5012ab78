/*
 * Click handler for a CustomDialog button that only closes the dialog, without calling the
 * builder's positive or negative listener.
 */
package com.zalteza.android.activity;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener
{
    final CustomDialog.CustomDialogBuilder builder;
    final CustomDialog dialog;

    DialogDismissClickListener (CustomDialog.CustomDialogBuilder builder, CustomDialog dialog)
    {
        super();
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick (View v)
    {
        dialog.dismiss();
    }

}
