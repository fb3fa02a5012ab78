/*
 * Password change screen built on the login layout: initViews reveals the old, new and confirm
 * inputs, a forgot-password link and a submit button whose listener is built in a field
 * initializer. requestPasswordUpdate registers a receiver for the update action and starts
 * CoreService with the given extras. onReceive reads the JSON reply; when result is "0", it saves
 * pendingPassword as the stored password and queues code 0, and otherwise it queues code 1 with a
 * message. handleMessage clears all three inputs and shows that message as a toast.
 * pendingPassword must hold the new password before the reply arrives, because its value at that
 * moment is what gets saved.
 */
package com.zalteza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.KcUserConfig;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.sildingscreen.LoginActivity;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class KcUpdatePwdActivity extends KcBaseActivity {
	private TextView detailTitle;// 提示语
	private TextView detailInfo;
	EditText oldPasswordInput;
	EditText newPasswordInput;// 编辑框 新密碼
	EditText confirmPasswordInput; // 確定密碼框
	private Button submitButton;// 确认修改按钮
	/**
	 * If a success reply arrives while this is still empty, the empty string is saved as the
	 * password.
	 */
	String pendingPassword = ""; // 新密碼字符串
	private TextView forgotPasswordLink; // "忘记密码"按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_login);
		initTitleBar();
		mTitleView.setText("修改密码");
		showBackButton();
		initViews();
	}

	/**
	 * The views come from the shared login layout, so each one is made visible and relabelled for
	 * this screen.
	 */
	private void initViews() {
		oldPasswordInput = (EditText) findViewById(R.id.e_pwd);
		oldPasswordInput.setHint(R.string.hintoldpwd);
		oldPasswordInput.setVisibility(View.VISIBLE);
		initInputField(oldPasswordInput);

		newPasswordInput = (EditText) findViewById(R.id.new_pwd);
		newPasswordInput.setVisibility(View.VISIBLE);
		initInputField(newPasswordInput);

		confirmPasswordInput = (EditText) findViewById(R.id.new_pwd2);
		confirmPasswordInput.setVisibility(View.VISIBLE);
		initInputField(confirmPasswordInput);
		forgotPasswordLink = (TextView) findViewById(R.id.login_tips);
		forgotPasswordLink.setText(Html.fromHtml("<u>忘记密码?</u>"));
		forgotPasswordLink.setVisibility(View.VISIBLE);
		forgotPasswordLink.setOnClickListener(new UpdatePwdToFindPwdClick(this));

		submitButton = (Button) findViewById(R.id.e_login);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("修改密码");
		submitButton.setOnClickListener(submitListener);
		detailTitle = (TextView) findViewById(R.id.v_showmoretitle);
		detailInfo = (TextView) findViewById(R.id.v_showmoreinfo);
		detailTitle.setVisibility(View.VISIBLE);
		detailInfo.setText("密码位数为6-16位，密码可以是任意字符组合。");
		detailInfo.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener submitListener = new UpdatePwdSubmitClick(this);

	/** 请求修改密码 */
	void requestPasswordUpdate(Bundle params) {
		// The receiver is registered before the service starts so the broadcast reply is not
		// missed; loading is dismissed in handleMessage.
		showLoading();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.updatepwd");
		mReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(mReceiver, filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(params);
		startService(intent); // 启动CoreService
	}

	@Override/** 网络请求返回，需要异步处理 */
	protected void onReceive(final Context context, Intent intent) {
		super.onReceive(context, intent);
		String content = intent.getStringExtra("msg");
		Message handleMsg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		try {
			JSONObject result = new JSONObject(content);
			// 修改成功
			String signresult;
			// result is read as a string, so a numeric 0 in the reply is also coerced to "0" and
			// counts as success.
			signresult = result.getString("result");
			if (signresult.equals("0")) {
				KcUserConfig.putString(mContext, "PREFS_PASSWORD_OF_KC", pendingPassword);
				b.putString("msg", "密码修改成功！");
				handleMsg.what = 0;
			} // 修改失败
			else {
				// If the failure reply has no reason key, this throws and the generic retry
				// message from the catch block is used instead.
				b.putString("msg", result.getString("reason"));
				handleMsg.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			b.putString("msg", "密码修改失败，请稍候再试！");
			handleMsg.what = 1;
		}
		// A Bundle with a msg entry is attached on every path, so handleMessage always has text to
		// show.
		handleMsg.setData(b);
		mHandler.sendMessage(handleMsg);
	}

	@Override
	/** 获取异步的处理结果 */
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 0 and 1 are handled alike: the inputs are cleared on failure as well as on
		// success.
		switch (msg.what) {
		case 0: // 修改密码成功
		case 1: // 修改密码失败
		{
			dismissLoading();
			oldPasswordInput.setText("");
			newPasswordInput.setText("");
			confirmPasswordInput.setText("");
			
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An absent old_goin extra counts as true, so by default the back key opens LoginActivity
		// before finishing; false only finishes. super.onKeyDown still runs in both cases.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent i = getIntent();
			boolean isGoin = i.getBooleanExtra("old_goin", true);
			if (isGoin) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivity(loginIntent);
				this.finish();
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
