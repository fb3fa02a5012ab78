package com.zalteza.android;

import android.content.DialogInterface;

class NotifyTabDialogListener implements DialogInterface.OnClickListener {
	final NetPhoneMainTab tab;
	final String message;

	NotifyTabDialogListener(NetPhoneMainTab netPhoneMainTab, String message) {
		this.tab = netPhoneMainTab;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		tab.notifyToMainTab(message);
	}
}
