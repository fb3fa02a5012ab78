/*
 * Change-password entry on the settings screen. With a connection it asks the user through
 * activity.confirm, and only a true result opens KcUpdatePwdActivity with old_goin set to false.
 * Without a connection it shows the no-network toast, and no prompt appears.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.NetworkUtil;

/**
 * @fileName ：UpdatePwdClickListener.java
 * @Description ：修改密码点击事件监听
 */
class UpdatePwdClickListener implements View.OnClickListener {
	final SettingActivity activity;

	UpdatePwdClickListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtil.isConnected(activity.context)) {
			if (activity.confirm(R.string.update_pwd_login_prompt)) {
				Intent intent = new Intent();
				intent.setClass(activity.context, KcUpdatePwdActivity.class);
				intent.putExtra("old_goin", false);
				activity.startActivity(intent);
			}
		} else {
			activity.toast.showToast(activity.getResources().getString(
					R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}
}
