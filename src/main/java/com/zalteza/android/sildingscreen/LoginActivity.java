/*
 * Validates the account and password, then sends a login request whose password and signature are
 * SignUtil digests. On success it saves the uid, the plain password and the phone to Prefs. The
 * password field is written by the submit click and read again in onSucceeded, so both refer to
 * the same entry. The two static helpers are shared with ManualRegisterActivity, which saves its
 * registration the same way.
 */
package com.zalteza.android.sildingscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.activity.KcUpdatePwdActivity;
import com.zalteza.android.base.Prefs;
import com.sqdh.tools.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/切换帐号：帐号和密码登录，成功后保存帐号；从注册界面(带from_register)进入时再进入主界面。
 */
public class LoginActivity extends KcBaseActivity {
	EditText accountInput;
	EditText pwdInput;
	/**
	 * The trimmed password as last submitted, kept in plain form because saveAccount stores it,
	 * while only its digest is sent.
	 */
	String password = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setPageTitle("登录");
		showBackButton();
		accountInput = (EditText) findViewById(R.id.login_account);
		pwdInput = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.login_submit).setOnClickListener(new SubmitClick());
		findViewById(R.id.login_update_pwd).setOnClickListener(new UpdatePwdClick());
	}

	/** 请求登录 */
	void requestLogin(String account) {
		showProgress("正在登录,请稍候...");
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.login");
		bundle.putString("account", account);
		// 密码以摘要发送，与CoreService.loginAccount相同
		bundle.putString("pwd", SignUtil.signString(password));
		// The signature digests the account followed by the DfineKey preference; for example,
		// account "1001" and key "k" sign "1001k".
		bundle.putString("sign", SignUtil.signString(account
				+ Prefs.getString(mContext, "DfineKey")));
		sendRequest(bundle);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		toast.showToast(replyText(intent, "登录失败，请稍候再试！"), Toast.LENGTH_LONG);
	}

	@Override
	protected String onSucceeded(JSONObject json) throws JSONException {
		saveAccount(mContext, json, password, json.optString("phone"));
		// Only the register screen passes from_register; otherwise the screen just closes back to
		// whatever opened it.
		if (getIntent().hasExtra("from_register")) {
			openMainTabs(this);
		}
		finish();
		return "登录成功";
	}

	/** 保存登录或注册得到的帐号 */
	static void saveAccount(Context context, JSONObject json, String password, String phone)
			throws JSONException {
		// getString throws JSONException when uid is missing, before any preference is written, so
		// a reply without a uid saves nothing.
		Prefs.putString(context, "PREFS_ID_OF_KC", json.getString("uid"));
		Prefs.putString(context, "PREFS_PASSWORD_OF_KC", password);
		Prefs.putString(context, "PREFS_PHONE_NUMBER", phone);
	}

	/** 进入主界面，关闭注册和登录界面 */
	static void openMainTabs(Activity from) {
		Intent main = new Intent(from, NetPhoneMainTab.class);
		// CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back from the
		// main tabs cannot return to login or registration.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		from.startActivity(main);
	}

	/** 登录按钮 */
	private class SubmitClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String account = accountInput.getText().toString().trim();
			password = pwdInput.getText().toString().trim();
			if (account.length() == 0) {
				toast.show("帐号不能为空! ", Toast.LENGTH_SHORT);
			} else if (password.length() == 0) {
				toast.show("密码不能为空! ", Toast.LENGTH_SHORT);
			} else {
				requestLogin(account);
			}
		}
	}

	/** 修改密码：其返回键回到登录界面 */
	private class UpdatePwdClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(LoginActivity.this, KcUpdatePwdActivity.class));
			finish();
		}
	}
}
