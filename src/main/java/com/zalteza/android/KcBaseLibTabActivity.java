/*
 * Tab-host base whose handler and server-response receiver forward to overridable hooks. The
 * receiver kept in kcReceiver is unregistered when the activity is destroyed.
 */
package com.zalteza.android;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主标签页的基类：handler把消息交给handleMessage，KcBroadcastReceiver把请求的返回交给handleServerResponse。
 */
public class KcBaseLibTabActivity extends TabActivity {
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			KcBaseLibTabActivity.this.handleMessage(msg);
		}
	};

	public BroadcastReceiver kcReceiver;

	@Override
	protected void onDestroy() {
		// kcReceiver is nulled after unregistering, so repeated calls do nothing.
		unregisterKcReceiver();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 on, registration passes an explicit exported flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
		}
		return super.registerReceiver(receiver, filter);
	}

	/** 消息钩子 */
	protected void handleMessage(Message msg) {
	}

	/** 请求返回的钩子 */
	protected void handleServerResponse(Context context, Intent intent) {
	}

	public void unregisterKcReceiver() {
		if (kcReceiver != null) {
			unregisterReceiver(kcReceiver);
			kcReceiver = null;
		}
	}

	/**
	 * An inner class, so it calls this activity's hook directly without a target field. The
	 * registered instance must be stored in kcReceiver for onDestroy to release it.
	 */
	public class KcBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleServerResponse(context, intent);
		}
	}
}
