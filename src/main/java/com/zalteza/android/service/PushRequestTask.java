/*
 * Requests push messages through CoreService when the network is connected. If it is not, the task
 * waits 30 seconds once, checks again and requests only if the network is connected by then.
 */
package com.zalteza.android.service;

import com.zalteza.android.base.Logger;
import com.sqdh.tools.NetworkUtil;

//请求S2C消息推送线程
class PushRequestTask implements Runnable {

	private final CoreService coreService;

	PushRequestTask(CoreService coreService) {
		this.coreService = coreService;
	}

	@Override
	public void run() {
		Logger.debug("CoreService", "requestPush run---begin");
		boolean isConnect =NetworkUtil.isConnected(coreService.context);
		if (isConnect) {
			coreService.requestPushInfo();
		} else {
			try {
				// 防止网络一时没打开
				Thread.sleep(1000 * 30);
			} catch (InterruptedException e) {
				Logger.errorWithThrowable("CoreService", e.getMessage(), e);
				e.printStackTrace();
			}
			Logger.debug("CoreService", "requestPush Thread.sleep--end");
			Logger.debug("CoreService", "requestPush requestPushInfo--begin");

			isConnect = NetworkUtil.isConnected(coreService.context);
			if (isConnect) {
				coreService.requestPushInfo();
			}

		}

		Logger.debug("CoreService", "requestPush run---end");

	}
}
