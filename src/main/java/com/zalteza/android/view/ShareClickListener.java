/*
 * Reads and trims the four share fields and shows a toast for the first empty one among friend
 * phone, amount and code. It calls shareCharge only when those three are filled.
 */
package com.zalteza.android.view;

import android.view.View;
import android.widget.Toast;

/**
 * 分享话费：取出输入内容，为空时提示，否则提交分享
 */
class ShareClickListener implements View.OnClickListener {

	final ChargeShareActivity activity;

	ShareClickListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String to = activity.friendPhoneInput.getText().toString().trim();
		String balance = activity.chargeValueInput.getText().toString().trim();
		String vcode = activity.vcodeInput.getText().toString().trim();
		// The share message is optional and may be passed empty.
		String shareWord = activity.shareWordInput.getText().toString().trim();

		if (to.length() == 0) {
			activity.toast.show("好友手机号不能为空! ", Toast.LENGTH_SHORT);
		} else if (balance.length() == 0) {
			activity.toast.show("分享金额不能为空! ", Toast.LENGTH_SHORT);
		} else if (vcode.length() == 0) {
			activity.toast.show("验证码不能为空! ", Toast.LENGTH_SHORT);
		} else {
			activity.shareCharge(to, balance, vcode, shareWord);
		}
	}
}
