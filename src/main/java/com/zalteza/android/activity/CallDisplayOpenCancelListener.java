/*
 * Negative-button handler for the open confirm dialog. It only dismisses the dialog and leaves the
 * activity's operate field as the click listener set it.
 */
package com.zalteza.android.activity;

import android.content.DialogInterface;

class CallDisplayOpenCancelListener implements DialogInterface.OnClickListener
{
    final CallDisplayOpenClickListener owner;

    CallDisplayOpenCancelListener (CallDisplayOpenClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
