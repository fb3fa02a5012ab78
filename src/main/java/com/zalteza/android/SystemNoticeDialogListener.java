package com.zalteza.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zalteza.android.activity.KcHtmlActivity;

class SystemNoticeDialogListener implements DialogInterface.OnClickListener {
	final NetPhoneMainTab tab;
	final String url;
	final String message;

	SystemNoticeDialogListener(NetPhoneMainTab netPhoneMainTab, String message,
			String url) {
		this.tab = netPhoneMainTab;
		this.message = message;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		tab.notifyToMainTab(message);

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
