/*
 * On any dialog button, marks the system messages in msgIds as read through the tab's
 * markSysMsgRead.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class ConfirmTabDialogListener implements DialogInterface.OnClickListener {
	final NetPhoneMainTab tab;
	final String msgIds;

	ConfirmTabDialogListener(NetPhoneMainTab netPhoneMainTab, String msgIds) {
		this.tab = netPhoneMainTab;
		this.msgIds = msgIds;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tab.markSysMsgRead(msgIds);
	}
}
