/*
 * On click, marks the given system messages as read through the tab, then opens url in
 * KcHtmlActivity with a system-notice title. It uses the same url, title and flag extras that
 * SplashActivity uses for its help page.
 */
package com.zalteza.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zalteza.android.activity.KcHtmlActivity;

class SystemNoticeDialogListener implements DialogInterface.OnClickListener {
	final NetPhoneMainTab tab;
	final String url;
	final String msgIds;

	SystemNoticeDialogListener(NetPhoneMainTab netPhoneMainTab, String msgIds,
			String url) {
		this.tab = netPhoneMainTab;
		this.msgIds = msgIds;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tab.markSysMsgRead(msgIds);

		Intent intent7 = new Intent();
		Bundle bundle2 = new Bundle();
		bundle2.putString("url", url);
		bundle2.putString("title", "系统公告");
		bundle2.putString("flag", "false");
		intent7.putExtras(bundle2);
		intent7.setClass(tab.context, KcHtmlActivity.class);
		tab.startActivity(intent7);
	}
}
