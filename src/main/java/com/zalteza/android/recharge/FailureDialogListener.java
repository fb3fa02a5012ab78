/*
 * Dialog button handler that only dismisses the dialog, leaving the recharge screen and its inputs
 * as they are.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

/**
 * 充值请求失败对话框的确定按钮
 */
class FailureDialogListener implements DialogInterface.OnClickListener {
	final KcRechargeAll activity;

	FailureDialogListener(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
