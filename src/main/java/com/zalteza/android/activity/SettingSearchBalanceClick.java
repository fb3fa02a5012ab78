/*
 * Opens KcSearchBalanceActivity from settings only when the network is available and the user
 * accepts the balance login prompt.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.NetworkUtil;

class SettingSearchBalanceClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingSearchBalanceClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The network check comes first, so an offline user never sees the login prompt, only the
        // no-network toast.
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            activity.toast.show(activity.getResources().getString(
                    R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        } else if (activity
                .confirmPrompt(R.string.seach_balance_login_prompt)) {
            Intent intent = new Intent();

            intent.setClass(activity.context,
                    KcSearchBalanceActivity.class);

            activity.startActivity(intent);
        }
    }
}
