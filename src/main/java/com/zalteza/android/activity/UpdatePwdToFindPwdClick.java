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
        Intent intent2 = new Intent();
        intent2.setClass(activity.context, KcFindPwdActivity.class);
        intent2.putExtra("ungointo_forgetPwd", 4);
        activity.startActivity(intent2);
        activity.finish();
    }
}
