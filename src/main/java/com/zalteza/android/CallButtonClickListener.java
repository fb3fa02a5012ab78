/*
 * Turns a tap on the call button into a broadcast inside the app. The number is read by the
 * receiver, not here.
 */
package com.zalteza.android;

import android.content.Intent;
import android.view.View;

/**
 * 底部通话按钮：发出拨号广播，由DialActivity的CallActionReceiver拨打输入的号码。
 */
class CallButtonClickListener implements View.OnClickListener {
	final NetPhoneMainTab tab;

	CallButtonClickListener(NetPhoneMainTab netPhoneMainTab) {
		this.tab = netPhoneMainTab;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.zalteza.android.dial.call");
		// setPackage limits delivery to this application's own receivers.
		intent.setPackage(tab.getPackageName());
		tab.sendBroadcast(intent);
	}
}
