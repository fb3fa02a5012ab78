/*
 * Base for launch-time activities, and home of the receiver classes used by KcBaseActivity. Each
 * instance publishes its main-looper handler in the static field when created. The nested
 * receivers forward replies to the activity held in target.
 */
package com.zalteza.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 启动界面的基类：静态的handler把消息交给当前界面的handleMessage。
 * 内部的两个广播接收器由KcBaseActivity的界面注册(registerReceiver)，把CoreService的返回交给注册它的界面。
 */
public class KcBaseLibActivity extends Activity {
	public static Handler handler;
	private Handler ownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance replaces the static field. ownHandler keeps this instance's own
		// handler, so onDestroy clears its messages even after that.
		handler = ownHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				KcBaseLibActivity.this.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ownHandler.removeCallbacksAndMessages(null);
	}

	/** 子类处理handler的消息 */
	protected void handleMessage(Message msg) {
	}

	/** 请求的返回：交给注册它的界面的onReceive、handleBroadcast、onCloseBroadcast、onRechargeReceived */
	public static class KcBroadcastReceiver extends BroadcastReceiver {
		KcBaseActivity target;

		@Override
		public void onReceive(Context context, Intent intent) {
			// target is set only by KcBaseActivity.registerReceiver; a receiver registered
			// anywhere else ignores its broadcasts.
			if (target != null) {
				// Every reply reaches all four hooks in this order.
				target.onReceive(context, intent);
				target.handleBroadcast(context, intent);
				target.onCloseBroadcast(context, intent);
				target.onRechargeReceived(context, intent);
			}
		}
	}

	/** 查询订单的返回：交给注册它的界面的onTraceOrderReceived */
	public static class TraceOrderReceiver extends KcBroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (target != null) {
				target.onTraceOrderReceived(context, intent);
			}
		}
	}
}
