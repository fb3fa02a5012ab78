/*
 * Negative button after a successful recharge recommendation. It only dismisses the dialog, so no
 * SMS composer opens and the activity stays as it is.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

/**
 * 充值推荐提交成功后不发短信：关闭对话框
 */
class RechargeSmsCancelListener implements DialogInterface.OnClickListener {

	final RecommendToRechargeActivity activity;

	RechargeSmsCancelListener(final RecommendToRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
