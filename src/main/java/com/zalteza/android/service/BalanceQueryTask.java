/*
 * Queries the account balance on a worker thread. It reads the stored id and password, hashes the
 * password with MD5 and calls CoreService.searchBalance. When the result is "0", it stores the
 * balance fields in Prefs and broadcasts the action saved under "DfineACTION_RECHARGE_INFO", so
 * listeners can read the new values. Any other result, or a null response, saves nothing and sends
 * no broadcast.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;

import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkTools;
import com.zalteza.android.base.Prefs;
import com.sqdh.tools.JsonUtil;
import com.sqdh.tools.SignUtil;

import org.json.JSONObject;

//余额查询线程
class BalanceQueryTask implements Runnable {
	private final CoreService coreService;
	private final Context context;

	BalanceQueryTask(CoreService coreService, Context context) {
		this.coreService = coreService;
		this.context = context;
	}

	@Override
	public void run() {

		String id = Prefs.getString(context, "PREFS_ID_OF_KC");
		String pwd = SignUtil.md5(Prefs.getString(context, "PREFS_PASSWORD_OF_KC"));

		String total_balance;
		String call_time;
		String basicbalance;// 基本通话账户余额
		String vip_validtime;// 会员卡服务到期时间
		String giftbalance;// 基本赠送账户余额
		JSONObject data = CoreService.searchBalance(id, pwd,
				NetworkTools.isWifiConnected(context), context);

		// "-999" is the result when the response is null; it never equals "0", so data is only
		// read below when it is not null.
		String result = "-999";
		if (data != null) {
			result = JsonUtil.getString(data, "result");
		}

		Logger.info("CoreService", result);
		if (result.equals("0"))
		{
			basicbalance = JsonUtil.getString(data, "basicbalance");
			total_balance = JsonUtil.getString(data, "balance");
			vip_validtime = JsonUtil.getString(data, "vip_validtime");
			giftbalance = JsonUtil.getString(data, "giftbalance");
			call_time = JsonUtil.getString(data, "calltime");
			Prefs.putString(context, "total_balance", total_balance);
			try {
				// The value is divided by 100 before it is stored: "1234" is saved as "12.34", and
				// "1200" is saved as "12.0".
				basicbalance = String.valueOf(Double
						.parseDouble(basicbalance) / 100);
				Prefs.putString(context, "BASICBALANCE", basicbalance);
			} catch (Exception e) {
				Logger.errorWithThrowable("CoreService", e.getMessage(), e);
				// If the value does not parse, a dot is inserted before the last two characters,
				// for example "1234" becomes "12.34". A shorter or missing value saves nothing.
				if (basicbalance.length() >= 2) {
					basicbalance = basicbalance.substring(0,
							basicbalance.length() - 2)
							+ "."
							+ basicbalance.substring(basicbalance.length() - 2);
					Prefs.putString(context, "BASICBALANCE", basicbalance);
				}
			}
			Prefs.putString(context, "call_time", call_time);

			// 保存会员有效期
			if (vip_validtime != null && !"".equals(vip_validtime)) {

				// A non-empty expiry that contains no '2' character is stored as empty. A null or
				// empty value leaves the stored expiry unchanged.
				if (vip_validtime.indexOf("2") < 0) {
					Prefs.putString(context, "VipValidtime", "");
				} else {
					Prefs.putString(context, "VipValidtime", vip_validtime);
				}
			}

			// The broadcast goes out only after every field is written, so a receiver that reads
			// Prefs sees the new values.
			Intent intent = new Intent(
					Prefs.getString(context, "DfineACTION_RECHARGE_INFO"));
			context.sendBroadcast(intent);
		}
	}
}
