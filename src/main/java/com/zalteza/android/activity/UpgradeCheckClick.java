/*
 * Shows a version-check progress message and posts message 0 to KcUpgradeActivity's static handler
 * after 2000 ms; that handler decides what happens next.
 */
package com.zalteza.android.activity;

import android.view.View;

class UpgradeCheckClick implements View.OnClickListener {
    final KcUpgradeActivity activity;

    UpgradeCheckClick(KcUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showProgress("正在检查版本，请稍候...");
        KcUpgradeActivity.handler.sendEmptyMessageDelayed(0, 2000L);
    }
}
