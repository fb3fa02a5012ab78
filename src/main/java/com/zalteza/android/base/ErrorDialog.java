/*
 * Shows a title and message in an alert whose only OK button, having a null listener, just closes
 * it.
 */
package com.zalteza.android.base;

import android.app.AlertDialog;
import android.content.Context;

/** 显示出错信息的对话框 */
public class ErrorDialog {
	final Context context;

	public ErrorDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
