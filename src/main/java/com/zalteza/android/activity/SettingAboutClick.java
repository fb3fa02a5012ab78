/*
 * Starts KcAboutActivity from the settings screen, with no network or login check first.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

class SettingAboutClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingAboutClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context,
                KcAboutActivity.class);
        activity.startActivity(intent);
    }
}
