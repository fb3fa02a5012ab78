/*
 * Handles the registration-success broadcast for CoreService, and acts only for a logged-in user.
 * When the network is up, it loads contacts, refreshes area names and requests recharge packages
 * and the balance. It may then broadcast the send-message action. It always stops the registration
 * service and requests a contact check.
 */
package com.zalteza.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.sqdh.tools.NetworkUtil;

//注册成功后加载联系人、刷新归属地、查询余额并停止注册服务
class RegisterSucceedReceiver extends BroadcastReceiver {

	private final CoreService coreService;

	RegisterSucceedReceiver(CoreService coreService) {
		this.coreService = coreService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean isConnect =NetworkUtil.isConnected(coreService.context);
		
		if (Prefs.isLoggedIn(coreService.context)) {// 已经登录的用户
			if (isConnect) {
				coreService.loadContacts(coreService.context, 0);

				Logger.info("CoreService", "incallload="
						+ intent.getBooleanExtra("incallLoad", false));

				coreService.refreshContactAreaNames(coreService.context);
				coreService.requestRechargePackages(coreService.context);
				coreService.startBalanceQuery(coreService.context);
			}

			// The send-message broadcast goes out only if the message has not been shown yet, the
			// intent sets isNormalFlow to false (a missing extra counts as true), and a register
			// message is configured.
			if (!Prefs.registerMessageShown
					&& !intent.getBooleanExtra("isNormalFlow", true)
					&& AppConfig.registerMessage.length() > 0) {
				Intent sendMsgIntent = new Intent();
				// NetPhoneMainTab's SendMsgReceiver listens for this action.
				sendMsgIntent.setAction("com.zalteza.android.sendmsg");
				coreService.sendBroadcast(sendMsgIntent);
			}

			// 停止注册服务
			Intent stopRegisterIntent = new Intent(
					Prefs.getString(context, "DfineACTION_INIT_REGSERVICE"));
			// Setting the package limits the action-only intent to this app; Android 5.0 and later
			// reject implicit service intents.
			stopRegisterIntent.setPackage(coreService.getPackageName());
			coreService.stopService(stopRegisterIntent);

			coreService.requestCheckContacts(coreService.context);

		}
	}
}
