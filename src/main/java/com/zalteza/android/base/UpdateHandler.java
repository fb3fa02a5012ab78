/*
 * Runs on the main looper, so state messages that UpdateManager posts from its download thread
 * update the progress and error dialogs only on the UI thread.
 */
package com.zalteza.android.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程里显示UpdateManager的下载状态：0 开始(进度框)，1 进度(rate为已下载字节，-8888为完成)，2 出错。
 */
class UpdateHandler extends Handler {
	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		// Binding to the main looper lets this handler be created on any thread.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case UpdateManager.stateStart:
			manager.showProgressDialog();
			break;
		case UpdateManager.stateProgress:
			int downloadedBytes = msg.getData().getInt("rate");
			// Progress messages that arrive before the dialog exists are dropped.
			if (manager.progressDialog == null) {
				break;
			}
			if (downloadedBytes == -8888) {
				manager.progressDialog.dismiss();
			} else {
				// Integer division: 5,000,000 bytes gives 4882 KB, shown against totalSizeKb as
				// the maximum; the format gets the total first, then the downloaded amount.
				int downloadedKb = downloadedBytes / 1024;
				manager.progressDialog.setMax(manager.totalSizeKb);
				manager.progressDialog.setProgress(downloadedKb);
				manager.progressDialog.setMessage(String.format(manager.progressFormat,
						manager.totalSizeKb, downloadedKb));
			}
			break;
		case UpdateManager.stateError:
			manager.showErrorDialog(msg.getData().getString("erormsg"));
			break;
		}
	}
}
