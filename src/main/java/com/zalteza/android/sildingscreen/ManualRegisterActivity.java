/*
 * Validates the phone and password, sends them unchanged in a register request, and on success
 * saves the account through LoginActivity.saveAccount and opens the main tabs in a fresh task. The
 * phone and password fields are set by the submit click and read both when the request is built
 * and when the reply succeeds. Users who already have an account can switch to LoginActivity from
 * here.
 */
package com.zalteza.android.sildingscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动注册：手机号码和密码注册，成功后保存帐号并进入主界面。
 * 从启动页(带nocmwap)或设置页进入。
 */
public class ManualRegisterActivity extends KcBaseActivity {
	EditText phoneInput;
	EditText pwdInput;
	String phone = "";
	String password = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_register);
		setPageTitle("手动注册");
		// The auto-register failure page passes nocmwap and finishes itself, so no back button is
		// offered then.
		if (!getIntent().hasExtra("nocmwap")) {
			// 从设置页进入时可返回
			showBackButton();
		}
		phoneInput = (EditText) findViewById(R.id.register_phone);
		pwdInput = (EditText) findViewById(R.id.register_pwd);
		findViewById(R.id.register_submit).setOnClickListener(new SubmitClick());
		findViewById(R.id.register_to_login).setOnClickListener(new ToLoginClick());
	}

	/** 请求注册 */
	void requestRegister() {
		showProgress("正在注册,请稍候...");
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.register");
		bundle.putString("phone", phone);
		bundle.putString("pwd", password);
		sendRequest(bundle);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		toast.showToast(replyText(intent, "注册失败，请稍候再试！"), Toast.LENGTH_LONG);
	}

	@Override
	protected String onSucceeded(JSONObject json) throws JSONException {
		// The reply's phone wins; without one, the number typed here is saved.
		LoginActivity.saveAccount(mContext, json, password, json.optString("phone", phone));
		LoginActivity.openMainTabs(this);
		finish();
		return "注册成功，您的帐号是" + json.getString("uid");
	}

	/** 注册按钮 */
	private class SubmitClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			phone = phoneInput.getText().toString().trim();
			password = pwdInput.getText().toString().trim();
			if (phone.length() == 0) {
				toast.show("手机号码不能为空! ", Toast.LENGTH_SHORT);
			} else if (password.length() == 0) {
				toast.show("密码不能为空! ", Toast.LENGTH_SHORT);
			} else {
				requestRegister();
			}
		}
	}

	/** 已有帐号：登录 */
	private class ToLoginClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// from_register makes LoginActivity open the main tabs after login, and the cleared
			// task then removes this screen too.
			startActivity(new Intent(ManualRegisterActivity.this, LoginActivity.class)
					.putExtra("from_register", true));
		}
	}
}
