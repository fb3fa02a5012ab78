/*
 * Dismisses the error dialog only. RecommendMain is not finished, so the user stays on the
 * recommend screen with the entered numbers and can send again.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

/**
 * 发送出错：关闭对话框，留在推荐界面以便重试
 */
class RecommendErrorListener implements DialogInterface.OnClickListener {

	final RecommendMain activity;

	RecommendErrorListener(final RecommendMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
