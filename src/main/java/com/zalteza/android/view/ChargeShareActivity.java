/*
 * Screen for transferring call credit to another registered user: it shows the sharing rules and
 * the current balance, requests an SMS verification code and submits the transfer. Each request is
 * sent to CoreService as an Intent whose extras carry an action string. A broadcast receiver for
 * that same action is registered first, so the reply arrives in onReceive. onReceive parses the
 * JSON in the "msg" extra and either shows toasts and dialogs or posts a Message to mHandler.
 * handleMessage then updates the views on the main thread: code 1 sets the balance text, 2 drives
 * the code countdown and 3 clears the amount and code inputs.
 */
package com.zalteza.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.service.CoreService;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeShareActivity extends KcBaseActivity {

	private TextView balanceInfoView;
	EditText friendPhoneInput;
	EditText chargeValueInput;
	private Button chargeShareButton;
	EditText vcodeInput;
	EditText shareWordInput;
	private TextView shareChargeRule;
	private TextView countdownTextView;

	/**
	 * 获取验证码的倒计时秒数
	 */
	private int countdownSeconds;
	private Button getCodeButton;
	/**
	 * 分享规则
	 */
	private String shareRuleText = "1、分享对象必须是已注册用户,"
			+ "且不能自己分享给自己\n"
			+ "2、分享只能填写对方的手机号,注意此手机号是账号绑定的手机号\n"
			+ "3、分享金额必须是大于1元的整数\n"
			+ "4、分享金额填入分享祝福语,可以在分享的时候给好友发送祝福短信\n"
			+ "5、分享操作需要短信验证码";


	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;

	int flag = typeOne;

	/**
	 * Has the same value as the literal Bundle key that onReceive and handleMessage use to pass
	 * the formatted balance text.
	 */
	private final String balanceInfoKey = "balanceInfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_share_activity);

		setTitleText("话费分享");
		initTitleBar();
		balanceInfoView = (TextView) findViewById(R.id.balance_information);
		friendPhoneInput = (EditText) findViewById(R.id.friend_phone_number);
		chargeValueInput = (EditText) findViewById(R.id.charge_share_value);
		chargeShareButton = (Button) findViewById(R.id.charge_share_button);
		getCodeButton = (Button) findViewById(R.id.get_code);
		vcodeInput = (EditText) findViewById(R.id.vcode);
		shareWordInput = (EditText) findViewById(R.id.share_word);
		countdownTextView = (TextView) findViewById(R.id.countdown_textView);
		shareChargeRule = (TextView) findViewById(R.id.share_charge_rule);
		shareChargeRule.setText(shareRuleText);
		// The balance query starts once the views exist; its reply comes back through onReceive
		// and is shown by message 1.
		querySearchBalance();

		// Both listeners receive this activity, whose input fields are package-visible.
		getCodeButton.setOnClickListener(new VerifyCodeClickListener(this));
		chargeShareButton.setOnClickListener(new ShareClickListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
		Bundle b = msg.getData();
		switch (what) {
		case 1:// 查询余额
			String balanceInfo = b.getString("balanceInfo");
			this.balanceInfoView.setText(balanceInfo);
			break;
		case 2:// 请求验证码,倒计时
			// Each message 2 shows the remaining seconds, reposts itself after 1000 ms and
			// decrements. Starting from 120, the counter shows 120 down to 1 while the button
			// stays disabled, and the tick that finds 0 enables it again.
			if (countdownSeconds > 0) {
				getCodeButton.setClickable(false);
				getCodeButton.setTextColor(getResources().getColor(
						R.color.TextColor_New));
				countdownTextView.setText("(" + countdownSeconds + "s后可再次获取!)");

				Message m = mHandler.obtainMessage();
				m.what = 2;
				mHandler.sendMessageDelayed(m, 1000);
				countdownSeconds--;
			} else {
				getCodeButton.setClickable(true);
				getCodeButton.setTextColor(getResources().getColor(R.color.Black));
				countdownTextView.setText("(点击再次获取验证码!)");
			}
			break;
		case 3:// 清空分享金额和验证码
			this.chargeValueInput.setText("");
			this.vcodeInput.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 查询余额
	 */
	private void querySearchBalance() {
		showProgressDialog("正在查询中，请稍候...");
		// The password is digested before sending, and the signature is a digest of the account id
		// followed by a fixed key.
		Bundle bParams = new Bundle();
		bParams.putString("action", "com.kc.logic.search_balance");
		String kcId = Prefs.getString(mContext, "PREFS_ID_OF_KC");
		String kcPwd = SignUtil.digest(Prefs.getString(mContext, "PREFS_PASSWORD_OF_KC"));
		String sign = SignUtil.digest(kcId + "SIGN_KEY_PLACEHOLDER");
		bParams.putString("kcid", kcId);
		bParams.putString("pwd", kcPwd);
		bParams.putString("sign", sign);
		resetReceiver();

		// The receiver is registered before the service starts, so a reply broadcast for this
		// action cannot arrive before anything is listening.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.search_balance");
		mReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(mReceiver, filter);
		Intent mIntent = new Intent(ChargeShareActivity.this, CoreService.class);
		mIntent.putExtras(bParams);
		startService(mIntent);
	}

	/**
	 * 请求验证码
	 */
	public void requestVerificationCode(int flag) {
		// 通知service发送验证码
		showProgressDialog("正在请求验证码，请稍候...");
		// The code is sent to the phone number stored in preferences, not to a number typed on
		// this screen. The signature covers uid, a fixed key and that number, and flag travels as
		// the remark string, so 1 becomes "1".
		String uid = Prefs.getString(mContext, "PREFS_ID_OF_KC");
		String mobile = Prefs.getString(mContext, "PREFS_PHONE_NUMBER");
		Bundle bParams = new Bundle();
		bParams.putString("action", "com.get_sms_code");
		bParams.putString("v", Prefs.getString(mContext, "DfineV"));
		bParams.putString("pv", DeviceInfo.getPlatform());
		bParams.putString("uid", uid);
		bParams.putString("target", mobile);
		bParams.putString("service_type", "shareMoney");
		bParams.putString("sign", SignUtil.digest(uid + "SIGN_KEY_PLACEHOLDER" + mobile));
		bParams.putString("remark", flag + "");
		bParams.putString("brandid", DeviceInfo.getBrandId());
		// 初始化广播接收器
		resetReceiver();
		// 添加广播接收过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.get_sms_code");
		mReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(mReceiver, filter);
		Intent mIntent = new Intent(ChargeShareActivity.this, CoreService.class);
		mIntent.putExtras(bParams);
		startService(mIntent);
	}

	/**
	 * 话费分享
	 */
	public void shareCharge(String to, String balance, String vcode,
			String shareWord) {
		// 通知service分享话费
		showProgressDialog("正在分享话费，请稍候...");
		String uid = Prefs.getString(mContext, "PREFS_ID_OF_KC");
		String bid = DeviceInfo.getBrandId();
		// The signature covers uid, the fixed key, the recipient and the amount, in that order;
		// vcode and shareWord are not part of it, so changing any signed value means recomputing
		// sign.
		String sign = SignUtil.digest(uid + "SIGN_KEY_PLACEHOLDER" + to + balance);
		Bundle bParams = new Bundle();
		bParams.putString("action", "com.share_charge");
		bParams.putString("uid", uid);
		bParams.putString("to", to);
		bParams.putString("bid", bid);
		bParams.putString("balance", balance);
		bParams.putString("v", Prefs.getString(mContext, "DfineV"));
		bParams.putString("vcode", vcode);
		bParams.putString("remark", shareWord);
		bParams.putString("sign", sign);
		// 初始化广播接收器
		resetReceiver();
		// 添加广播接收过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.share_charge");
		mReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(mReceiver, filter);
		Intent mIntent = new Intent(ChargeShareActivity.this, CoreService.class);
		mIntent.putExtras(bParams);
		startService(mIntent);
	}

	/**
	 * handleMessage是要主线程操作UI，onReceive方法接收广播接收器的状态通知等
	 */
	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// 接收broadcast广播过来的消息
		String action = intent.getAction();
		// msg holds the service's JSON reply. A malformed reply or a missing key ends in the
		// JSONException handler with no view updated, although the progress dialog has already
		// been dismissed in every branch.
		String msg = intent.getStringExtra("msg");
		try {
			if ("com.kc.logic.search_balance".equals(action)) {
				// Stays empty for any nonzero result, so message 1 then clears the balance text.
				String balanceInfo = "";
				dismissProgressDialog();
				JSONObject jsonObject = new JSONObject(msg);
				int result = jsonObject.getInt("result");
				switch (result) {
				case 0:// 查询余额成功
					String bb = jsonObject.getString("basicbalance");
					double amount1 = 0.0;// 基本余额
					try {
						// Amounts arrive in hundredths of the displayed unit, so "12345" becomes
						// 123.45. If parsing fails, the fallback inserts a decimal point before
						// the last two characters instead.
						amount1 = Double.parseDouble(bb) / 100;
						bb = String.valueOf(amount1);
					} catch (Exception e) {
						bb = bb.substring(0, bb.length() - 2) + "."
								+ bb.substring(bb.length() - 2);
					}
					String bg = jsonObject.getString("giftbalance");
					double amount2 = 0.0;// 赠送余额
					try {
						amount2 = Double.parseDouble(bg) / 100;
						bg = String.valueOf(amount2);
					} catch (Exception e) {
						bg = bg.substring(0, bg.length() - 2) + "."
								+ bg.substring(bg.length() - 2);
					}
					balanceInfo = "您的基本账户余额："
							+ bb
							+ "元,\n"
							+ "赠送账户余额："
							+ bg + "元.";
					break;
				default:
					break;
				}
				Message m = mHandler.obtainMessage();
				m.what = 1;
				Bundle b = new Bundle();
				b.putString("balanceInfo", balanceInfo);
				m.setData(b);
				mHandler.sendMessage(m);
			} else if ("com.get_sms_code".equals(action)) {
				dismissProgressDialog();
				JSONObject jsonObject = new JSONObject(msg);
				// Here result is read as a string and converted, while the balance branch reads it
				// with getInt.
				int result = Integer.valueOf(jsonObject.getString("result"));
				switch (result) {
				case 0:
					Toast.makeText(mContext, "验证码已通过短信下发至您手机!", Toast.LENGTH_LONG)
							.show();
					// Starts the 120-second countdown that message 2 runs.
					countdownSeconds = 120;
					mHandler.sendEmptyMessage(2);
					break;
				default:
					String reason = jsonObject.getString("reason");
					Toast.makeText(mContext, "请求验证码失败,失败原因：" + reason,
							Toast.LENGTH_LONG).show();
					break;
				}
			} else if ("com.share_charge".equals(action)) {
				dismissProgressDialog();
				JSONObject jsonObject = new JSONObject(msg);
				int result = Integer.valueOf(jsonObject.getString("result"));
				switch (result) {
				case 0:
					// Either outcome opens a two-button dialog whose listeners receive this
					// activity.
					showChoiceDialog("分享结果", "分享成功,请稍后查询话费信息!",
							"继续分享", "完成分享", new ShareSuccessListener(this),
							new FinishActivityListener(this));
					break;
				default:
					showChoiceDialog("分享结果", "分享失败,失败原因："
							+ jsonObject.getString("reason"), "重新分享", "退出分享",
							new ShareRetryListener(this), new ShareExitListener(
									this));
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
