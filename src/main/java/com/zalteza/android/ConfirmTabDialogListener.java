package com.zalteza.android;

import android.content.DialogInterface;

class ConfirmTabDialogListener implements DialogInterface.OnClickListener {
	final NetPhoneMainTab tab;
	final String message;

	ConfirmTabDialogListener(NetPhoneMainTab netPhoneMainTab, String message) {
		this.tab = netPhoneMainTab;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		tab.notifyToMainTab(message);
	}
}
