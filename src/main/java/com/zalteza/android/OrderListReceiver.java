/*
 * Shows the stored recharge results once when the order-list broadcast arrives, then forgets them.
 * It copies the shared success and failure messages from Prefs and blanks those fields, with their
 * card numbers and passwords, before any dialog is built. An alert on the owning tab's context
 * opens only when text remains after trimming.
 */
package com.zalteza.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;

/**
 * 订单列表获取成功的广播：显示充值成功和失败的结果，显示一次后清空。
 * 系统消息(NetPhoneMainTab)和查询订单(KcRechargeAll)都把结果写在Prefs.successMsg、Prefs.failMsg。
 */
class OrderListReceiver extends BroadcastReceiver {
	final NetPhoneMainTab tab;

	OrderListReceiver(NetPhoneMainTab netPhoneMainTab) {
		this.tab = netPhoneMainTab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String successMsg = Prefs.successMsg;
		String failMsg = Prefs.failMsg;
		Logger.info("NetPhoneMainTab", "充值结果:" + successMsg + failMsg);

		// 已显示的结果和其卡号、密码清空，下次只显示新的结果
		Prefs.successMsg = "";
		Prefs.successCardNos = "";
		Prefs.successCardPwds = "";
		Prefs.failMsg = "";
		Prefs.failCardNo = "";
		Prefs.failCardPwd = "";

		// Each part is trimmed and then the whole, so one empty side leaves no stray newline; when
		// both are blank the text is "" and no dialog appears.
		String text = (successMsg.trim() + "\n" + failMsg.trim()).trim();
		if (text.length() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(tab.context);
			builder.setTitle(R.string.lb_alter);
			builder.setMessage(text);
			builder.setPositiveButton(R.string.ok, new NoOpDialogClickListener(tab));
			builder.show();
		}
	}
}
