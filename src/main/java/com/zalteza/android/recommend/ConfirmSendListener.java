/*
 * Positive button of the dialog shown for more than ten numbers. It dismisses the dialog, then
 * starts sending through the activity held by the SendClickListener it was built with.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;

/**
 * 超过10个号码时确认发送
 */
class ConfirmSendListener implements DialogInterface.OnClickListener {

	final SendClickListener listener;

	ConfirmSendListener(final SendClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		listener.activity.startSending();
	}

}
