/*
 * Reselect choice of the dialog shown for more than ten numbers. It dismisses the dialog and
 * starts KcContactsSelectMainActivity from the activity's context. It then finishes the current
 * activity, so the selection screen replaces it instead of stacking above it.
 */
package com.zalteza.android.recommend;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 超过10个号码时重新选择：回到选择联系人界面
 */
class ReselectListener implements DialogInterface.OnClickListener {

	final SendClickListener listener;

	ReselectListener(final SendClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(listener.activity.context, KcContactsSelectMainActivity.class);
		listener.activity.startActivity(intent);
		listener.activity.finish();
	}

}
