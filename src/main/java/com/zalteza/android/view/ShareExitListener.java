/*
 * Dialog button handler that finishes the share screen, whichever button value is passed.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

/**
 * 分享失败后"退出分享"：结束分享页面
 */
class ShareExitListener implements DialogInterface.OnClickListener {

	final ChargeShareActivity activity;

	ShareExitListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
