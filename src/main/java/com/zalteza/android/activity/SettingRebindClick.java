/*
 * Opens KcRebindActivity from settings only when the network is available and the user accepts the
 * bind-phone login prompt.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.NetworkUtil;

class SettingRebindClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingRebindClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When offline, the toast is shown and the method returns without prompting; the rebind
        // screen stays closed.
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            activity.toast.show(activity.getResources().getString(
                    R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        } else if (activity
                .confirmPrompt(R.string.bind_phone_login_prompt)) {
            Intent intent = new Intent();

            intent.setClass(activity.context, KcRebindActivity.class);

            activity.startActivity(intent);
        }
    }
}
