/*
 * Click handler for the recharge button. It reads the card number and password with grouping
 * spaces removed and stores them in the activity's cardNo and cardPwd. For pay types other than
 * the first three it substitutes a fixed card number. It then either toasts about a missing field
 * or shows progress and calls doRecharge.
 */
package com.zalteza.android.recharge;

import android.view.View;
import android.widget.Toast;

import com.zalteza.android.base.AppConfig;

/**
 * 充值按钮：取出卡号和密码(去掉分组的空格)，为空时提示，否则提交充值。
 */
class ChargeClickListener implements View.OnClickListener {
	final KcRechargeAll activity;

	ChargeClickListener(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cardNo = activity.serialInput.getText().toString().replace(" ", "");
		activity.cardPwd = activity.pwdInput.getText().toString().replace(" ", "");

		// Compared with ==, so only a payType equal to one of AppConfig.payTypes[0] to [2] counts
		// as having a card number field. Any other value gets the fixed number.
		boolean hasCardNo = activity.payType == AppConfig.payTypes[0]
				|| activity.payType == AppConfig.payTypes[1]
				|| activity.payType == AppConfig.payTypes[2];
		if (!hasCardNo) {
			// 省钱卡没有卡号栏，以固定卡号提交(结果提示中此卡号只显示密码)
			activity.cardNo = "5678901234567891234";
		}

		// The number is checked first, so when both fields are empty only the card-number message
		// appears.
		if (activity.cardNo.length() == 0) {
			activity.toast.show("充值卡卡号不能为空! ", Toast.LENGTH_SHORT);
		} else if (activity.cardPwd.length() == 0) {
			activity.toast.show("充值卡密码不能为空! ", Toast.LENGTH_SHORT);
		} else {
			activity.showProgress("正在提交充值请求,请稍候...");
			activity.doRecharge();
		}
	}
}
