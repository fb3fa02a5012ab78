/*
 * Generic more-menu listener that opens KcHtmlActivity with the title and url given at
 * construction.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenHtmlClickListener implements OnClickListener {
	final MoreActivity activity;
	final String title;
	final String url;
	OpenHtmlClickListener(MoreActivity kcMoreActivity, String title,
			String url) {
		this.title = title;
		this.url = url;
		this.activity = kcMoreActivity;
	}
	public void onClick(View v) {
		Intent intent = new Intent(activity.mContext, KcHtmlActivity.class);
		intent.putExtra("title", title);
		// flag is passed as the string "false", not a boolean, as in the other listeners here that
		// start KcHtmlActivity.
		intent.putExtra("flag", "false");
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
