/*
 * Replaces the current KcHtmlActivity with KcFavourableActivity when clicked.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class FavourableClickListener implements OnClickListener{
	final KcHtmlActivity activity;
	FavourableClickListener(KcHtmlActivity kcHtmlActivity) {
		this.activity = kcHtmlActivity;
	}
	@Override
	public void onClick(View v) {
		// 关闭当前页面
		activity.finish();
		// finish() only marks this page to close, so the intent built after it still starts from
		// this activity.
		Intent intent = new Intent();
		intent.setClass(activity.mContext, KcFavourableActivity.class);
		activity.startActivity(intent);
	}
	
}
