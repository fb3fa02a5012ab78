/*
 * Positive button after a successful recharge recommendation. It dismisses the dialog, then opens
 * the SMS composer for activity.recipient with the main_recharge_recommend_sms string resource as
 * text. The recipient is read at click time.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

import com.hcsql.pp4shengqiandianhua.R;

/**
 * 充值推荐提交成功后发短信告诉对方：打开短信编辑界面
 */
class RechargeSmsConfirmListener implements DialogInterface.OnClickListener {

	final RecommendToRechargeActivity activity;

	RechargeSmsConfirmListener(final RecommendToRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.openSmsComposer(activity.recipient,
				activity.getString(R.string.main_recharge_recommend_sms));
	}

}
