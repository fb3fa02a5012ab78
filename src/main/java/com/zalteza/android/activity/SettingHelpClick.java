/*
 * Opens the help page in KcHtmlActivity. The page address, window title and flag are passed as
 * string extras in one Bundle.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SettingHelpClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingHelpClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("url", "file:///android_asset/help.html");
        data.putString("title", "帮助中心");
        data.putString("flag", "false");
        intent.putExtras(data);
        intent.setClass(activity.context, KcHtmlActivity.class);
        activity.startActivity(intent);
    }
}
