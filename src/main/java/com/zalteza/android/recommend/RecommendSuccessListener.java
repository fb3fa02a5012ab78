/*
 * Dismisses the success dialog and then finishes RecommendMain, so the recommend screen closes
 * once the user confirms.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

/**
 * 推荐成功：关闭推荐界面
 */
class RecommendSuccessListener implements DialogInterface.OnClickListener {

	final RecommendMain activity;

	RecommendSuccessListener(final RecommendMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
