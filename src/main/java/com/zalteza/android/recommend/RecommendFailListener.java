/*
 * Dismisses the failure dialog only. RecommendMain stays open, unlike the success handler, which
 * finishes it.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

/**
 * 推荐失败(服务器的原因)：关闭对话框，留在推荐界面
 */
class RecommendFailListener implements DialogInterface.OnClickListener {

	final RecommendMain activity;

	RecommendFailListener(final RecommendMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
