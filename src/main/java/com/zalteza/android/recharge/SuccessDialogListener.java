/*
 * Dialog button handler that only dismisses the result dialog, leaving the recharge screen open
 * behind it.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

/**
 * 充值结果(订单已提交或服务器的原因)对话框的确定按钮
 */
class SuccessDialogListener implements DialogInterface.OnClickListener {
	final KcRechargeAll activity;

	SuccessDialogListener(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
