/*
 * Shows the registration message from AppConfig in an alert on the tab's context, at most once
 * while Prefs.registerMessageShown stays false.
 */
package com.zalteza.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;

/**
 * 自动注册后CoreService发出的消息广播：把注册时服务器给的说明(AppConfig.registerMessage)显示一次。
 */
class SendMsgReceiver extends BroadcastReceiver {
	final NetPhoneMainTab tab;

	SendMsgReceiver(NetPhoneMainTab netPhoneMainTab) {
		this.tab = netPhoneMainTab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Prefs.registerMessageShown || AppConfig.registerMessage.length() == 0) {
			return;
		}
		// The flag is set before the dialog is built, so a later broadcast returns early instead
		// of opening a second alert.
		Prefs.registerMessageShown = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(tab.context);
		builder.setTitle(R.string.lb_alter);
		builder.setMessage(AppConfig.registerMessage);
		builder.setPositiveButton(R.string.ok, new NoOpDialogClickListener(tab));
		builder.show();
	}
}
