/*
 * Leaves the rebind screen for password recovery, then closes the rebind screen.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

class RebindToFindPwdClick implements View.OnClickListener {
    final KcRebindActivity activity;

    RebindToFindPwdClick(KcRebindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 进入找回密码页面
        Intent intent = new Intent();
        intent.setClass(activity.context, KcFindPwdActivity.class);
        // UpdatePwdToFindPwdClick passes 4 under the same key; the two launchers of
        // KcFindPwdActivity differ only in this value.
        intent.putExtra("ungointo_forgetPwd", 2);
        activity.startActivity(intent);
        // finish removes the rebind screen from the back stack, so pressing Back in recovery does
        // not return to it.
        activity.finish();
    }
}
