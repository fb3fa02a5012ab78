/*
 * Refresh button for the call display state. The status label is set to the get_state text before
 * refreshState is called, so the user sees that a query was started.
 */
package com.zalteza.android.activity;

import android.view.View;

import com.hcsql.pp4shengqiandianhua.R;

class CallDisplayStateClickListener implements View.OnClickListener
{
    final KcCallDisplayActivity callDisplayActivity;

    CallDisplayStateClickListener (KcCallDisplayActivity callDisplayActivity)
    {
        super();
        this.callDisplayActivity = callDisplayActivity;
    }

    @Override
    public void onClick (View v)
    {
        callDisplayActivity.stateText.setText(R.string.get_state);
        callDisplayActivity.refreshState();
    }
}
