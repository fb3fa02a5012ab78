package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

class SettingNetTestClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingNetTestClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent2 = new Intent();

        intent2.setClass(activity.context, NetTestActivity.class);

        activity.startActivity(intent2);
    }
}
