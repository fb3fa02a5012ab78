/*
 * Leaves the update-password screen for password recovery, then closes the update-password screen.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

class UpdatePwdToFindPwdClick implements View.OnClickListener {
    final KcUpdatePwdActivity activity;

    UpdatePwdToFindPwdClick(KcUpdatePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 进入找回密码页面
        Intent intent = new Intent();
        intent.setClass(activity.context, KcFindPwdActivity.class);
        // RebindToFindPwdClick passes 2 under this key; the value is the only difference between
        // the two launchers.
        intent.putExtra("ungointo_forgetPwd", 4);
        activity.startActivity(intent);
        activity.finish();
    }
}
