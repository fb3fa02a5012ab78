/*
 * Runs off the UI thread: it waits LOAD_TIMEOUT, then hides the page's progress indicator on the
 * UI thread; an interrupt during the wait cancels the hide.
 */
package com.zalteza.android.activity;

/**
 * 页面加载超时后关闭进度提示, 以免页面无响应时进度框一直显示
 */
class HtmlPageRunnable implements Runnable {
	/**
	 * Wait time in milliseconds, 15 seconds.
	 */
	private static final long LOAD_TIMEOUT = 15000;
	final HtmlWebViewClient client;

	HtmlPageRunnable(HtmlWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(LOAD_TIMEOUT);
		} catch (InterruptedException e) {
			return;
		}
		client.htmlActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				client.htmlActivity.hideProgress();
			}
		});
	}
}
