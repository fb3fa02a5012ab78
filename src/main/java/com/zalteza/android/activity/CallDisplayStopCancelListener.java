/*
 * Negative-button handler for the stop confirm dialog. It only dismisses the dialog and leaves the
 * activity's operate field as the click listener set it.
 */
package com.zalteza.android.activity;

import android.content.DialogInterface;

class CallDisplayStopCancelListener implements DialogInterface.OnClickListener
{
    final CallDisplayStopClickListener owner;

    CallDisplayStopCancelListener (CallDisplayStopClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
