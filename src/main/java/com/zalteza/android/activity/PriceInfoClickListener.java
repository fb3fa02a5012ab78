package com.zalteza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * @fileName ：PriceInfoClickListener.java
 * @Description ：资费说明按钮功能监听
 */
class PriceInfoClickListener implements View.OnClickListener {
	final SettingActivity activity;

	PriceInfoClickListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opens the bundled price page from app assets with no network check, because the file is
		// local.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("url", "file:///android_asset/price.html");
		bundle.putString("title", "资费说明");
		// The flag is sent as the string "true", not a boolean.
		bundle.putString("flag", "true");
		intent.putExtras(bundle);
		intent.setClass(activity.context, KcHtmlActivity.class);
		activity.startActivity(intent);
	}

}
