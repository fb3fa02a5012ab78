/*
 * Password recovery screen. The submit listener builds the request and passes it to
 * requestFindPassword. Each reply is shown as a long toast through replyText, and onSucceeded
 * supplies the fixed SMS notice for a successful reply. The back key can also reopen the page this
 * screen was entered from.
 */
package com.zalteza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class KcFindPwdActivity extends KcBaseActivity {
	EditText phoneInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_find_pwd);
		setPageTitle("找回密码");
		showBackButton();
		phoneInput = (EditText) findViewById(R.id.find_pwd_phone);
		findViewById(R.id.find_pwd_submit).setOnClickListener(
				new FindPwdSubmitClickListener(this));
	}

	/** 请求找回密码 */
	void requestFindPassword(Bundle params) {
		sendRequest(params);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		toast.showToast(replyText(intent, "找回密码失败，请稍候再试！"), Toast.LENGTH_LONG);
	}

	@Override
	protected String onSucceeded(JSONObject json) {
		return "密码已通过短信发送到您的手机，请注意查收！";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 从重新绑定(2)或修改密码(4)进入时, 返回到原页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The extra defaults to 0 when absent, which opens no page and leaves only the normal
			// back handling.
			int from = getIntent().getIntExtra("ungointo_forgetPwd", 0);
			if (from == 2) {
				startActivity(new Intent(this, KcRebindActivity.class));
			} else if (from == 4) {
				startActivity(new Intent(this, KcUpdatePwdActivity.class)
						.putExtra("old_goin", false));
			}
		}
		// Super is still called for every key, so after starting the origin page this screen also
		// closes as back normally does.
		return super.onKeyDown(keyCode, event);
	}
}
