/*
 * When a dialog button is pressed, marks the system messages in msgIds as read via
 * NetPhoneMainTab.markSysMsgRead.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class NotifyTabDialogListener implements DialogInterface.OnClickListener {
	final NetPhoneMainTab tab;
	final String msgIds;

	NotifyTabDialogListener(NetPhoneMainTab netPhoneMainTab, String msgIds) {
		this.tab = netPhoneMainTab;
		this.msgIds = msgIds;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tab.markSysMsgRead(msgIds);
	}
}
