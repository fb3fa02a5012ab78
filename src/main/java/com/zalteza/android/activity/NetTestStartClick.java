/*
 * Starts a network test from NetTestActivity when a connection is available; otherwise it only
 * shows a toast.
 */
package com.zalteza.android.activity;

import android.view.View;
import android.widget.Toast;

import com.sqdh.tools.NetworkUtil;

class NetTestStartClick implements View.OnClickListener {
    final NetTestActivity activity;

    NetTestStartClick(NetTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean ishaveNet = NetworkUtil.isNetworkAvailable(activity);
        if (ishaveNet) {
            // The scan button is disabled before the task starts, so no further run can be started
            // by a tap while it stays disabled.
            activity.scanButton.setEnabled(false);
            // NetTestTask is an inner class of the activity, which is why the qualified
            // activity.new form is needed.
            activity.new NetTestTask().execute(new Void[0]);
        } else {
            Toast.makeText(activity, "您未打开网络!", Toast.LENGTH_SHORT).show();
        }

    }
}
