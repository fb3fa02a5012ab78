/*
 * Confirm-button handler for clearing the call log. It ignores which button was pressed and hands
 * the deletion to CoreService.clearCallLog with the dial activity's context.
 */
package com.zalteza.android.activity;

import android.content.DialogInterface;

import com.zalteza.android.service.CoreService;

class ClearCallLogConfirmListener implements DialogInterface.OnClickListener
{
    final DialActivity dialActivity;

    ClearCallLogConfirmListener (DialActivity dialActivity)
    {
        super();
        this.dialActivity = dialActivity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        CoreService.clearCallLog(dialActivity.context);
    }

}
