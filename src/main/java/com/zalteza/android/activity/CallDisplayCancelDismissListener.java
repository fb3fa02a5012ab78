/*
 * Negative-button handler for the cancel-renewal confirm dialog. It only dismisses the dialog and
 * leaves the activity's operate field as the click listener set it.
 */
package com.zalteza.android.activity;

import android.content.DialogInterface;

class CallDisplayCancelDismissListener implements DialogInterface.OnClickListener
{
    final CallDisplayCancelClickListener owner;

    CallDisplayCancelDismissListener (CallDisplayCancelClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
