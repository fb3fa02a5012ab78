/*
 * Positive button of the upgrade prompt: closes the dialog, then downloads from Prefs.upgradeUrl
 * as read at click time, using the tab's context.
 */
package com.zalteza.android;

import android.content.DialogInterface;

import com.zalteza.android.base.Prefs;
import com.zalteza.android.base.UpdateManager;

/**
 * 升级提示的确定按钮：下载新版本。
 */
class UpgradeDialogListener implements DialogInterface.OnClickListener {
	final NetPhoneMainTab tab;

	UpgradeDialogListener(NetPhoneMainTab netPhoneMainTab) {
		this.tab = netPhoneMainTab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new UpdateManager(tab.context).startDownload(Prefs.upgradeUrl);
	}
}
