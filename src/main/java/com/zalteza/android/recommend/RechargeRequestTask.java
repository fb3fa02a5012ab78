/*
 * Runnable for a worker thread. It submits the recharge-recommend request for the activity's
 * recipient field, which is read when run starts, not when the task is built.
 */
package com.zalteza.android.recommend;

/**
 * 在线程中提交充值推荐(赏金)请求
 */
class RechargeRequestTask implements Runnable {

	final RecommendToRechargeActivity activity;

	RechargeRequestTask(final RecommendToRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sendRechargeRequest(activity.recipient);
	}

}
