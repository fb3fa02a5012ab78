/*
 * Counts SMS send results for the RecommendMain it was built with. The result code set by the
 * sender decides whether successCount or failCount on that shared object grows, and the "phone"
 * extra names the number in the log line.
 */
package com.zalteza.android.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalteza.android.base.Logger;

//发送给本地手机是否成功的Receiver
class SmsSendResultReceiver extends BroadcastReceiver {
	private final RecommendMain main;

	SmsSendResultReceiver(RecommendMain activity) {
		this.main = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String phone = intent.getStringExtra("phone");
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			main.successCount++;
			Logger.info("smsDebug", "发送成功的个数：" + main.successCount + "发送失败的号码："
					+ phone);
			break;
		
		// Any code other than RESULT_OK, such as a radio or service error, is counted as a
		// failure.
		default:
			main.failCount++;
			Logger.info("smsDebug", "发送失败的个数：" + main.failCount + "发送失败的号码："
					+ phone);
			break;
		}

	}

}
