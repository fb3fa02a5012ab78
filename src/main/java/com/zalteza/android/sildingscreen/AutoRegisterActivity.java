/*
 * Sends the automatic registration request as soon as the screen is created, then waits for the
 * reply broadcast. A reply with result 0 replaces this screen with the main tabs. Any other reply,
 * or one that cannot be parsed, turns the screen into an error page with a manual registration
 * button.
 */
package com.zalteza.android.sildingscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.Logger;

import org.json.JSONObject;

/**
 * 自动注册：由CoreService经WAP网关注册，成功进入主界面，失败显示原因并提供手动注册。
 */
public class AutoRegisterActivity extends KcBaseActivity {
	private ProgressBar progressBar;
	private TextView stateText;
	private TextView offerText;
	private Button manualButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_register);
		setPageTitle("自动注册");
		progressBar = (ProgressBar) findViewById(R.id.auto_register_progress);
		stateText = (TextView) findViewById(R.id.auto_register_state);
		offerText = (TextView) findViewById(R.id.auto_register_offer);
		manualButton = (Button) findViewById(R.id.auto_register_manual);
		manualButton.setOnClickListener(new ManualRegisterClick());
		startAutoRegister();
	}

	/** 启动CoreService自动注册，等待其广播 */
	private void startAutoRegister() {
		Bundle params = new Bundle();
		params.putString("action", "com.hcsql.logic.auto.register");
		sendRequest(params);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// These defaults stay when the msg extra is missing or is not JSON, so such a reply shows
		// "注册失败(-99)".
		int result = -99;
		String reason = "";
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("msg"));
			result = json.getInt("result");
			// optString gives "" when reason is absent, so the message falls back to showing the
			// result code.
			reason = json.optString("reason");
		} catch (Exception e) {
			Logger.errorWithThrowable("AutoRegisterActivity", e.getMessage(), e);
		}
		Logger.info("AutoRegisterActivity", "result=" + result + ",reason=" + reason);
		if (result == 0) {
			Intent main = new Intent(this, NetPhoneMainTab.class);
			// This is the same false isNormalFlow extra that LaunchTest expects from the splash
			// for a saved account.
			main.putExtra("isNormalFlow", false);
			startActivity(main);
			finish();
		} else {
			progressBar.setVisibility(View.GONE);
			stateText.setText(reason.length() > 0 ? reason : "注册失败(" + result + ")");
			offerText.setVisibility(View.VISIBLE);
			manualButton.setVisibility(View.VISIBLE);
		}
	}

	/** 自动注册失败后手动注册 */
	private class ManualRegisterClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AutoRegisterActivity.this, ManualRegisterActivity.class);
			// nocmwap makes ManualRegisterActivity hide its back button, and finishing here leaves
			// no failed auto-register screen behind.
			intent.putExtra("nocmwap", 1);
			startActivity(intent);
			finish();
		}
	}
}
