/*
 * Starts DialModeActivity from the settings screen on click, with no network or login gate before
 * it.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

class SettingDialModeClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingDialModeClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        intent.setClass(activity.context, DialModeActivity.class);

        activity.startActivity(intent);
    }
}
