/*
 * Two-step phone rebinding. requestCode checks the new number, stores it in pendingPhone and asks
 * for an SMS code through com.kc.logic.change_phone; a separate submit listener later sends the
 * code. Both replies come to onReceive, which tells them apart by the broadcast action. A
 * successful bind stores the number under PREFS_PHONE_NUMBER and refreshes the bound-number label.
 */
package com.zalteza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Prefs;

import org.json.JSONObject;

/**
 * 重新绑定手机: 先为新号码获取短信验证码, 再提交验证码绑定
 */
public class KcRebindActivity extends KcBaseActivity {
	private EditText phoneInput;// 新手机号
	EditText codeInput;// 验证码
	private TextView boundText;// 当前绑定号码
	private String pendingPhone = "";// 已获取验证码的新号码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_rebind);
		setPageTitle("重新绑定手机");
		showBackButton();
		boundText = (TextView) findViewById(R.id.rebind_bound);
		showBoundPhone();
		phoneInput = (EditText) findViewById(R.id.rebind_phone);
		codeInput = (EditText) findViewById(R.id.rebind_code);
		findViewById(R.id.rebind_get_code).setOnClickListener(
				new RebindGetCodeClick(this));
		findViewById(R.id.rebind_submit).setOnClickListener(
				new RebindSubmitClick(this));
		TextView findPwd = (TextView) findViewById(R.id.rebind_find_pwd);
		findPwd.setText(Html.fromHtml("<u>忘记密码?</u>"));
		findPwd.setOnClickListener(new RebindToFindPwdClick(this));
	}

	private void showBoundPhone() {
		boundText.setText("当前绑定号码："
				+ Prefs.getString(mContext, "PREFS_PHONE_NUMBER"));
	}

	/** 为新号码获取验证码 */
	void requestCode() {
		// Spaces are removed before the length test, so "138 0000 0000" counts 11 characters and
		// passes; anything shorter gets a toast and no request.
		String phone = phoneInput.getText().toString().replaceAll(" ", "");
		if (phone.length() < 11) {
			toast.show("请输入正确的手机号", Toast.LENGTH_SHORT);
			return;
		}
		// Kept because the bind reply may omit phone, and this number is then stored instead.
		pendingPhone = phone;
		showProgress("正在获取验证码,请稍候...");
		Bundle bundle = accountParams("com.kc.logic.change_phone");
		bundle.putString("phone", phone);
		requestRebind(bundle);
	}

	/** 发送获取验证码或绑定请求, 回复以请求的action广播 */
	void requestRebind(Bundle params) {
		sendRequest(params);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		hideProgress();
		// Any action other than bind_new_phone is treated as the reply to the code request.
		boolean bind = "com.kc.logic.bind_new_phone".equals(intent.getAction());
		String info;
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("msg"));
			if (!"0".equals(json.getString("result"))) {
				info = json.optString("reason");
			} else if (bind) {
				Prefs.putString(mContext, "PREFS_PHONE_NUMBER",
						json.optString("phone", pendingPhone));
				showBoundPhone();
				// The code field is emptied after a successful bind so the same code is not
				// submitted again.
				codeInput.setText("");
				info = "绑定成功！";
			} else {
				info = "验证码已通过短信下发至您的新手机!";
			}
		} catch (Exception e) {
			// An unparseable reply or a missing result ends here, and the action decides which
			// step the message names.
			info = (bind ? "绑定" : "获取验证码") + "失败，请稍候再试！";
		}
		toast.show(info, Toast.LENGTH_LONG);
	}
}
