/*
 * Leaves the HTML page for NetPhoneMainTab, passing isNormalFlow false and a pushToActivity value
 * of 2, then closes this page.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalteza.android.NetPhoneMainTab;

/**
 * 跳转到网络电话界面
 *
 */
class NetPhoneTabClickListener implements OnClickListener {
	final KcHtmlActivity activity;
	NetPhoneTabClickListener(KcHtmlActivity kcHtmlActivity) {
		this.activity = kcHtmlActivity;
	}
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("isNormalFlow", false);
		intent.putExtra("pushToActivity", 2);
		// The static flag is set before startActivity, so it is already in place when the tab
		// screen is launched.
		NetPhoneMainTab.pendingTabSwitch = true;
		intent.setClass(activity, NetPhoneMainTab.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
