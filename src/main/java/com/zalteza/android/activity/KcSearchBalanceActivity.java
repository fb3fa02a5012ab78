package com.zalteza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Prefs;
import com.sqdh.tools.SignUtil;

import org.json.JSONObject;

/**
 * 余额查询
 */
public class KcSearchBalanceActivity extends KcBaseActivity {
	Context mainContext;
	private TextView balanceText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_search_balance);
		setPageTitle("余额查询");
		showBackButton();
		mainContext = this;
		balanceText = (TextView) findViewById(R.id.balance_info);
		findViewById(R.id.balance_bill_login).setOnClickListener(
				new SearchBalanceLoginClick(this));
		findViewById(R.id.balance_recharge).setOnClickListener(
				new SearchBalanceMainTabClick(this));
		searchBalance();
	}

	/** 请求查询余额 */
	private void searchBalance() {
		// CoreService不为空帐号发请求, 不会有回复
		if (!isLoggedIn()) {
			balanceText.setText("您还没有登录帐号，无法查询余额");
			return;
		}
		showProgress("正在查询中，请稍候...");
		String kcId = Prefs.getString(mContext, "PREFS_ID_OF_KC");
		Bundle bParams = new Bundle();
		bParams.putString("action", "com.kc.logic.search_balance");
		bParams.putString("kcid", kcId);
		bParams.putString("pwd", SignUtil.digest(Prefs.getString(mContext,
				"PREFS_PASSWORD_OF_KC")));
		bParams.putString("sign", SignUtil.digest(kcId + "SIGN_KEY_PLACEHOLDER"));
		sendRequest(bParams);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		hideProgress();
		String info;
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("msg"));
			if ("0".equals(json.getString("result"))) {
				String vip = json.optString("vip_validtime");
				// 不含"2"的有效期视为未开通, 与保存会员有效期的规则一致
				info = "基本账户余额：" + toYuan(json.optString("basicbalance"))
						+ "元\n赠送账户余额：" + toYuan(json.optString("giftbalance"))
						+ "元\n可通话时长：" + json.optString("calltime") + "分钟"
						+ "\nVIP有效期：" + (vip.indexOf("2") < 0 ? "未开通" : vip);
			} else {
				info = "查询失败：" + json.optString("reason");
			}
		} catch (Exception e) {
			info = "查询失败，请稍候再试！";
		}
		balanceText.setText(info);
	}

	/** 分转为元, 例如"1234"为12.34 */
	private static String toYuan(String fen) {
		try {
			return String.valueOf(Double.parseDouble(fen) / 100);
		} catch (Exception e) {
			return fen.substring(0, fen.length() - 2) + "."
					+ fen.substring(fen.length() - 2);
		}
	}
}
