/*
 * Runnable meant for a background thread. It sleeps delayMillis, three minutes by default, and
 * then posts queryOrderResult to the activity's UI thread, so the query never runs on the sleeping
 * thread.
 */
package com.zalteza.android.recharge;

import com.zalteza.android.base.Logger;

/**
 * 订单提交成功后等待一段时间，再查询订单结果。
 */
class DelayedOrderQueryTask implements Runnable {
	/** 等待时间(毫秒)：提示用户3分钟后返回充值结果 */
	static long delayMillis = 3 * 60 * 1000;

	final KcRechargeAll activity;

	DelayedOrderQueryTask(KcRechargeAll activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// On interruption the error is logged and the query still runs, at once rather than
			// after the full wait.
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			Logger.errorWithThrowable(activity.logTag, e.getMessage(), e);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.queryOrderResult();
			}
		});
	}
}
