/*
 * Starts NetTestActivity from the settings screen on click; the network check happens later, when
 * the test itself is started there.
 */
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
        Intent intent = new Intent();

        intent.setClass(activity.context, NetTestActivity.class);

        activity.startActivity(intent);
    }
}
