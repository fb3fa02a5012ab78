/*
 * Hides the dial screen's free-time image with GONE rather than INVISIBLE, so it also stops taking
 * layout space.
 */
package com.zalteza.android.activity;

import android.view.View;

class DialHideClickListener implements View.OnClickListener
{
    final DialActivity dialActivity;

    DialHideClickListener (DialActivity dialActivity)
    {
        super();
        this.dialActivity = dialActivity;
    }

    @Override
    public void onClick (View v)
    {
        dialActivity.freeTimeImage.setVisibility(View.GONE);
    }

}
