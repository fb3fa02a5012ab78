package com.zalteza.android.sildingscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.sqdh.tools.SignUtil;

import org.json.JSONObject;

/**
 * 登录/切换帐号：帐号和密码登录，成功后保存帐号。
 */
public class LoginActivity extends KcBaseActivity {
	EditText accountInput;
	EditText pwdInput;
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
	}

	/** 请求登录 */
	void requestLogin(String account) {
		showProgress("正在登录,请稍候...");
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.login");
		bundle.putString("account", account);
		// 密码以摘要发送，与CoreService.loginAccount相同
		bundle.putString("pwd", SignUtil.signString(password));
		bundle.putString("sign", SignUtil.signString(account
				+ Prefs.getString(mContext, "DfineKey")));
		sendRequest(bundle);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		hideProgress();
		String info;
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("msg"));
			if ("0".equals(json.getString("result"))) {
				Prefs.putString(mContext, "PREFS_ID_OF_KC", json.getString("uid"));
				Prefs.putString(mContext, "PREFS_PASSWORD_OF_KC", password);
				Prefs.putString(mContext, "PREFS_PHONE_NUMBER", json.optString("phone"));
				toast.showToast("登录成功", Toast.LENGTH_SHORT);
				finish();
				return;
			}
			info = json.optString("reason");
		} catch (Exception e) {
			Logger.errorWithThrowable("LoginActivity", e.getMessage(), e);
			info = "登录失败，请稍候再试！";
		}
		toast.showToast(info, Toast.LENGTH_LONG);
	}

	/** 登录按钮 */
	private class SubmitClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String account = accountInput.getText().toString().trim();
			password = pwdInput.getText().toString().trim();
			if (account.length() == 0) {
				toast.show("帐号不能为空! ", 0);
			} else if (password.length() == 0) {
				toast.show("密码不能为空! ", 0);
			} else {
				requestLogin(account);
			}
		}
	}
}
