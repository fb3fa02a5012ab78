/*
 * Opens LoginActivity from settings when the network is available. There is no confirmation
 * prompt, unlike the rebind, balance and call-display handlers.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.sildingscreen.LoginActivity;
import com.sqdh.tools.NetworkUtil;

class SettingLoginClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingLoginClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When offline, the no-network string from resources is shown as a short toast and the
        // login screen is not started.
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            activity.toast.show(activity.getResources().getString(
                    R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent();

            intent.setClass(activity.context, LoginActivity.class);

            activity.startActivity(intent);
        }
    }
}
