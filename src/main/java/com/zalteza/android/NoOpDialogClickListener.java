/*
 * Takes no action when a dialog button is pressed, whichever button it is.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	final NetPhoneMainTab tab;

	NoOpDialogClickListener(NetPhoneMainTab netPhoneMainTab) {
		this.tab = netPhoneMainTab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
