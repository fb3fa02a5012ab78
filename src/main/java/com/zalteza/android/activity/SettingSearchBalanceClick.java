package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.NetworkUtil;

class SettingSearchBalanceClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingSearchBalanceClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            activity.toast.show(activity.getResources().getString(
                    R.string.not_network_connon_msg), 0);
        } else if (activity
                .confirmPrompt(R.string.seach_balance_login_prompt)) {
            Intent intent1 = new Intent();

            intent1.setClass(activity.context,
                    KcSearchBalanceActivity.class);

            activity.startActivity(intent1);
        }
    }
}
