/*
 * Starts AutoAnswerSetting from the settings screen on click; no network or login check comes
 * before it.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

class SettingAutoAnswerClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingAutoAnswerClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        intent.setClass(activity.context, AutoAnswerSetting.class);

        activity.startActivity(intent);
    }
}
