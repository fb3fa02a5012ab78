/*
 * Daily sign-in screen: a click handler built in the field initializer leads to requestSignIn,
 * which shows a loading indicator, registers a receiver for the sign-in action and starts
 * CoreService with the caller's extras. The service's broadcast reaches onReceive, which parses
 * the JSON reply into one handler message carrying a what code from the 1000–1004 range and, for
 * most codes, a Bundle. handleMessage then hides the loading indicator and shows an alert whose
 * text depends on that code. The receiver is registered before the service starts, so the reply
 * cannot arrive unheard.
 */
package com.zalteza.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.KcUserConfig;
import com.zalteza.android.base.LogUtil;
import com.zalteza.android.service.CoreService;

import org.json.JSONObject;

/**
 * 每日签到页面
 */
public class KcSigninFirstActivity extends KcBaseActivity {
	private String logTag = "sign_in_first";
	private Button signInButton;
	
	/**
	 * Message codes that pass the result from onReceive to handleMessage; they run from 1000 to
	 * 1004, so msgSignFailed is 1004.
	 */
	private final int msgSignSuccess = 1000;
	private final int msgAlreadySigned = msgSignSuccess + 1;
	private final int msgParseError = msgSignSuccess + 2;
	private final int msgUnknownResult = msgSignSuccess + 3;
	private final int msgSignFailed = msgSignSuccess + 4;


	// 签到成功，连续签到
	private String signSuccessTemplate = "签到成功,恭喜您获得%s分钟的通话时间!";
	/**
	 * Both templates take retMinutes as an int through %s, so 10 minutes prints as "10".
	 */
	private String continuousSignTemplate = "连续三天签到成功,恭喜您获得%s分钟的通话时间!";
	private String signFailedMessage = "签到失败!";
	String alreadySignedMessage = "您今天已经签到成功!";
	String dialogTitle = "签到提示";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_everyday_signin_first);
		setPageTitle("每日签到");
		showBackButton();

		signInButton = (Button) findViewById(R.id.SignInButton_now_first);
		signInButton.setOnClickListener(signInClickListener);
	}

	/** 签到点击事件 */
	private View.OnClickListener signInClickListener = new SignInClick(this);

	/**
	 * Must be called with the request extras already in params; the loading indicator shown here
	 * is dismissed only in handleMessage.
	 */
	public void requestSignIn(Bundle params) {
		showLoading();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.sign_in");
		mReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(mReceiver,filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(params);
		startService(intent);
	}

	@Override
	protected void onReceive(final Context context, Intent intent) {
		super.onReceive(context, intent);
		// A missing or malformed msg, or a missing result or reason key, throws and ends up as
		// msgParseError (1002) in the catch below.
		String content = intent.getStringExtra("msg");
		Message handleMsg = mHandler.obtainMessage();
		try {
			JSONObject jsonObj = new JSONObject(content);
			int signResult = jsonObj.getInt("result");
			// reason is required even on success, so a success reply without it is reported as a
			// parse error.
			String reason = jsonObj.getString("reason");
			LogUtil.debug(logTag, "signResult= " + signResult);
			LogUtil.debug(logTag, "reason= " + reason);
			Bundle bundle = new Bundle();
			bundle.putString("reason", reason);
			switch (signResult) {
			// 签到失败
			case -1:
				handleMsg.setData(bundle);
				handleMsg.what = msgSignFailed;
				break;
			// 签到成功
			case 0:
				// The sign-in time is recorded only for results 0 and 1.
				KcUserConfig.putLong(mContext,"checkInTime",System.currentTimeMillis());
				// data holds nested JSON as a string, so it is parsed on its own; award_type and
				// ret_minutes must both be present.
				JSONObject dataJson= new JSONObject(jsonObj.getString("data"));
				int checkInType = dataJson.getInt("award_type");
				int retMinutes = dataJson.getInt("ret_minutes");
				bundle.putInt("checkInType", checkInType);
				bundle.putInt("retMinutes", retMinutes);
				handleMsg.setData(bundle);
				handleMsg.what = msgSignSuccess;
				break;
			// Result 1 also records the time but is shown as a failure carrying the server's
			// reason.
			case 1:
				KcUserConfig.putLong(mContext,"checkInTime",System.currentTimeMillis());
				handleMsg.setData(bundle);
				handleMsg.what = msgSignFailed;
				break;
			// 未知返回码
			default:
				// No Bundle is attached here; handleMessage's default branch only needs the code.
				handleMsg.what = msgUnknownResult;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handleMsg.what = msgParseError;
		}
		// Exactly one message is sent on every path, including the error path.
		mHandler.sendMessage(handleMsg);
	}

	@Override /** 响应签到结果的异步消息 */
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The loading indicator is dismissed for every code, before the dialog is built.
		dismissLoading();
		
		StringBuffer message = new StringBuffer();
		switch (msg.what) {
		// 签到成功
		case msgSignSuccess:
			Bundle data = msg.getData();
			int checkInType = data.getInt("checkInType");
			int retMinutes = data.getInt("retMinutes");
			// checkInType 1 with retMinutes 10 uses the three-day template with "10"; any other
			// type uses the plain success template.
			message.append(checkInType == 1 ? String.format(
					continuousSignTemplate, retMinutes) : String.format(
					signSuccessTemplate, retMinutes));
			break;
		case msgSignFailed:
			message.append(msg.getData().getString("reason"));
			break;
			// 已签到
		case msgAlreadySigned:
			message.append(alreadySignedMessage);
			break;
		default:
			// A parse error, for example, reads "签到失败!失败代码: 1002".
			message.append(signFailedMessage).append("失败代码: ").append(msg.what);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(dialogTitle);
		builder.setMessage(message.toString());
		// A null listener means the button only closes the dialog.
		builder.setPositiveButton("确定", null);
		builder.show();
	}

}
