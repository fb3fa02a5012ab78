/*
 * Dismisses the dialog and empties the amount and code fields while keeping the friend's phone and
 * message, so another share to the same friend needs a code entered again.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

/**
 * 分享成功后"继续分享"：清空分享金额和验证码，留在分享页面
 */
class ShareSuccessListener implements DialogInterface.OnClickListener {

	final ChargeShareActivity activity;

	ShareSuccessListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.chargeValueInput.setText("");
		activity.vcodeInput.setText("");
	}
}
