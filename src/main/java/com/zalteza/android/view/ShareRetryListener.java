/*
 * Dismisses only the dialog, leaving every field of the share screen as entered so the user can
 * edit and submit again.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

/**
 * 分享失败后"重新分享"：关闭对话框，保留输入以便修改
 */
class ShareRetryListener implements DialogInterface.OnClickListener {

	final ChargeShareActivity activity;

	ShareRetryListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
