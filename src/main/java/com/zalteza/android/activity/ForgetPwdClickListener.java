/*
 * Forgot-password entry on the settings screen. With a connection it opens KcFindPwdActivity with
 * the extra ungointo_forgetPwd set to 3. Otherwise it only shows the no-network toast. Unlike the
 * bill-query and change-password buttons, it shows no confirm prompt first.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.NetworkUtil;

/**
 * @fileName ：ForgetPwdClickListener.java
 * @Description ：忘记密码点击事件监听
 */
class ForgetPwdClickListener implements View.OnClickListener {
	final SettingActivity activity;

	ForgetPwdClickListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtil.isConnected(activity.context)) {
			Intent intent = new Intent();
			intent.setClass(activity.context, KcFindPwdActivity.class);
			intent.putExtra("ungointo_forgetPwd", 3);
			activity.startActivity(intent);
		} else {
			activity.toast.showToast(activity.getResources().getString(
					R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
