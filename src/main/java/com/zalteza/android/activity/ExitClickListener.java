/*
 * Exit button handler that asks for confirmation first, binding RegisterExitListener to the
 * confirm button and DismissDialogListener to cancel.
 */
package com.zalteza.android.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ExitClickListener implements OnClickListener {
	final MoreActivity activity;
	ExitClickListener(MoreActivity kcMoreActivity) {
		this.activity = kcMoreActivity;
	}
	public void onClick(View v) {
		activity.showChoiceDialog("退出", "确定要退出程序吗？", "确定", "取消",
				new RegisterExitListener(activity),
				new DismissDialogListener(activity));
	}
}
