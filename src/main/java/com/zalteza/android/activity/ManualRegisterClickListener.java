/*
 * Manual-registration entry on the settings screen. When NetworkUtil reports a connection it
 * starts ManualRegisterActivity with no extras. Otherwise it shows the no-network toast and stays
 * on the settings screen. No confirmation is asked first.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.sildingscreen.ManualRegisterActivity;
import com.sqdh.tools.NetworkUtil;

/**
 * @fileName ：ManualRegisterClickListener.java
 * @Description ：人工注册点击事件监听
 */
class ManualRegisterClickListener implements View.OnClickListener {
	final SettingActivity activity;

	ManualRegisterClickListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtil.isConnected(activity.context)) {
			Intent intent = new Intent();
			intent.setClass(activity.context, ManualRegisterActivity.class);
			activity.startActivity(intent);
		} else {
			activity.toast.showToast(activity.getResources().getString(
					R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}
	}

}
