/*
 * Dialog button handler that closes the charge-share screen; ChargeShareActivity passes it as the
 * second button's listener in the dialog shown after a successful share.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

/**
 * 分享之后结果,点击"完成分享"结束分享页面
 */
class FinishActivityListener implements android.content.DialogInterface.OnClickListener {

	final ChargeShareActivity activity;

	FinishActivityListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 完成分享,退出分享页面
		activity.finish();
	}
}
