/*
 * Asks the share screen to request a verification code, passing its flag field as it stands at
 * click time.
 */
package com.zalteza.android.view;

import android.view.View;

/**
 * 获取验证码：向绑定手机下发分享验证码
 */
class VerifyCodeClickListener implements View.OnClickListener {

	final ChargeShareActivity activity;

	VerifyCodeClickListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestVerificationCode(activity.flag);
	}
}
