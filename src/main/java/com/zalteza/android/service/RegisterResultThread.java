/*
 * Runs CoreService.autoCmwapRegister on its own thread and maps the result code to a message. It
 * then broadcasts the given action with a "msg" extra, which holds JSON with "result" and
 * "reason".
 */
package com.zalteza.android.service;

import android.content.Intent;

import com.zalteza.android.base.Logger;

import org.json.JSONObject;

//注册结果广播线程
class RegisterResultThread extends Thread {
	private final CoreService coreService;
	private final String action;

	RegisterResultThread(CoreService coreService, String action) {
		super();
		this.coreService = coreService;
		this.action = action;
	}

	public void run() {
		String msg = "";


			try {

			int result = coreService.autoCmwapRegister();
			switch (result) {

			case 0:
				msg = "注册成功";
				break;

			case -1:
				msg = "注册失败，非手机网络联网";
				break;

			case -2:
				msg = "注册失败(-2)";
				break;

			case -3:
				msg = "注册失败(-3)";
				break;

			case -4:
				msg = "注册失败(-4)";
				break;

			case -5:
				msg = "注册失败，该手机不支持自动注册";
				break;

			case -6:
				msg = "注册失败，未知网络状态";
				break;

			case -99:
				msg = "注册失败，未知错误";
				break;
				
			// Code 1 sends an empty reason. A code not listed gets the generic text, so -7 gives
			// "注册失败(-7)".
			case 1 :
				msg="";
				break;

			default:
				msg = "注册失败(" + result + ")";
				break;

			}
			Logger.info("CoreService", "result=" + result + ",reason=" + msg);

			JSONObject data = new JSONObject();

			data.put("result", result);
			data.put("reason", msg);

			Intent intent = new Intent();

			intent.setAction(action);
			intent.putExtra("msg", data.toString());
			
			coreService.sendBroadcast(intent);

		} catch (Exception e) {

			// An exception from the registration call or from building the JSON is logged, and no
			// broadcast is sent.
			Logger.errorWithThrowable("CoreService", e.getMessage(), e);
		}
	}
}
