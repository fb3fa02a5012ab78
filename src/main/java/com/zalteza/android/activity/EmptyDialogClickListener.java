/*
 * Dialog button handler with an empty body, so pressing its button runs no code of its own.
 */
package com.zalteza.android.activity;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener
{

    final DialActivity dialActivity;

    EmptyDialogClickListener (DialActivity dialActivity)
    {
        super();
        this.dialActivity = dialActivity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {

    }

}
