/*
 * Balance screen that queries the account on creation when login details are stored, and otherwise
 * shows a notice without sending a request. The reply fills the single text view: onSucceeded
 * lists basic and gift balances converted from cents, call minutes and the VIP expiry, while
 * onRefused puts a prefix before the server's reason.
 */
package com.zalteza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;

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
		sendRequest(accountParams("com.kc.logic.search_balance"));
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		balanceText.setText(replyText(intent, "查询失败，请稍候再试！"));
	}

	@Override
	protected String onSucceeded(JSONObject json) {
		// An empty or missing vip_validtime contains no "2" and shows as not opened.
		String vip = json.optString("vip_validtime");
		// 不含"2"的有效期视为未开通, 与保存会员有效期的规则一致
		return "基本账户余额：" + toYuan(json.optString("basicbalance"))
				+ "元\n赠送账户余额：" + toYuan(json.optString("giftbalance"))
				+ "元\n可通话时长：" + json.optString("calltime") + "分钟"
				+ "\nVIP有效期：" + (vip.indexOf("2") < 0 ? "未开通" : vip);
	}

	@Override
	protected String onRefused(String reason) {
		return "查询失败：" + reason;
	}

	/** 分转为元, 例如"1234"为12.34 */
	private static String toYuan(String fen) {
		// Divides by 100 as a double, so "1234" gives "12.34" but "1200" gives "12.0", not
		// "12.00".
		return String.valueOf(Double.parseDouble(fen) / 100);
	}
}
