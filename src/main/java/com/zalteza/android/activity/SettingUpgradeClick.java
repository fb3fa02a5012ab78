/*
 * Starts KcUpgradeActivity from the settings screen on click; the version check itself starts from
 * a button on that screen.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

class SettingUpgradeClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingUpgradeClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        intent.setClass(activity.context, KcUpgradeActivity.class);

        activity.startActivity(intent);
    }
}
