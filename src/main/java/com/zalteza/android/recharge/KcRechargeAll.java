/*
 * Runs a prepaid-card recharge screen that reads a pay type and amount from the launching intent,
 * sets the title, count labels and password grouping for that type, and sends a signed recharge
 * request to CoreService. Replies come back as broadcasts to receivers registered just before each
 * service start. An accepted recharge clears the inputs, starts a delayed order query and appends
 * the card, password and order id to index-aligned, pipe-separated static strings in Prefs. The
 * trace reply is matched against those lists to sort each order into success, pending or failure.
 * Recharge outcomes reach onResultMessage through the handler, which shows a dialog.
 */
package com.zalteza.android.recharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.service.CoreService;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.SignUtil;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KcRechargeAll extends KcBaseActivity {
	/**
	 * Message codes: onRechargeReceived sets one of these on the handler message and
	 * onResultMessage switches on it to pick the dialog listener.
	 */
	private final int okWhat = 1;
	private final int failWhat = 0;

	/**
	 * Package-private; doRecharge sends these values, and an accepted recharge appends them to
	 * Prefs.cardNos and Prefs.cardPwds.
	 */
	String cardNo, cardPwd;

	private Button chargeButton;
	EditText serialInput;
	EditText pwdInput;
	TextView cardNumView;// 卡号数量
	TextView pwdNumView;// 密码数量
	private LinearLayout cardNumLayout;
	private String money;
	private TextView moneyView;
	private String msgString = null;
	private TextView accountView;

	Context ctx = this;

	private View.OnClickListener chargeClickListener = new ChargeClickListener(this);

	private int buyNum = 1;

	private int goodsType = 2;

	/**
	 * Replaced in onCreate by the intent extra, which falls back to AppConfig.payTypes[0] when it
	 * is absent.
	 */
	int payType = -88;
	private String chargeTitle = "";

	/**
	 * serialGroupIndexes keeps these values for every pay type, while onCreate replaces
	 * pwdGroupIndexes in each branch.
	 */
	int[] serialGroupIndexes = new int[] { 4, 9, 14, 19 };
	int[] pwdGroupIndexes = new int[] { 4, 9, 14, 19, 24 };
	private String kcId;
	String logTag = KcRechargeAll.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.kccharge);
		initTitleBar();

		Intent it = getIntent();
		payType = it.getIntExtra("mmMoneyType", AppConfig.payTypes[0]);

		money = it.getStringExtra("money");

		accountView = (TextView) findViewById(R.id.accountValue);

		kcId = Prefs.getPref(ctx, "PREFS_ID_OF_KC");
		accountView.setText(kcId);

		moneyView = (TextView) findViewById(R.id.moneyValue);

		money = getIntent().getStringExtra("money");

		moneyView.setText(money);
		cardNumView = (TextView) findViewById(R.id.cardNum);
		pwdNumView = (TextView) findViewById(R.id.pwdNum);

		cardNumLayout = (LinearLayout) findViewById(R.id.cardNumLayout);
		// Only the first three AppConfig.payTypes entries get card-number labels; any other value
		// hides the card number row and shows a 12-character password count.
		if (payType == AppConfig.payTypes[0]) {
			chargeTitle = "移动充值卡充值";
			cardNumView.setText("(只支持全国卡 0/17)");
			pwdNumView.setText("(只支持全国卡 0/18)");
			pwdGroupIndexes = new int[] { 2, 7, 12, 17, 22 };
		} else if (payType == AppConfig.payTypes[1]) {
			pwdNumView.setText("(0/19)");
			// TextUtils.concat keeps the coloured span that Html.fromHtml produces, so only the
			// leading zero is coloured.
			cardNumView.setText(TextUtils.concat("(", Html.fromHtml("<font color=#DDDAAA>0</font>"), "/15)"));
			chargeTitle = "联通充值卡充值";
			pwdGroupIndexes = new int[] { 3, 8, 13, 18, 23 };
		} else if (payType == AppConfig.payTypes[2]) {
			cardNumView.setText("(0/19)");
			pwdNumView.setText("(0/18)");
			chargeTitle = "电信充值卡充值";
			pwdGroupIndexes = new int[] { 4, 9, 14, 19, 24 };
		} else {
			cardNumLayout.setVisibility(View.GONE);
			pwdNumView.setText("(0/12)");
			pwdGroupIndexes = new int[] { 4, 9, 14, 19, 24 };
			chargeTitle = "省钱卡充值";
		}

		titleView.setText(chargeTitle);

		// Runs after setContentView, because it looks up the two input fields by id.
		bindInputFields();

		chargeButton = (Button) findViewById(R.id.DoChargeButton);
		chargeButton.setOnClickListener(chargeClickListener);
	}

	/**
	 * Attaches one watcher to each field, and each watcher is built with a reference to this
	 * activity.
	 */
	private void bindInputFields() {
		serialInput = (EditText) findViewById(R.id.InputSerialField);
		pwdInput = (EditText) findViewById(R.id.InputPwdField);

		serialInput.addTextChangedListener(new SerialTextWatcher(this));
		pwdInput.addTextChangedListener(new PwdTextWatcher(this));
	}

	/**
	 * Reads the account id fresh from prefs and signs it joined to a fixed string. The "action"
	 * value matches the filter that startRechargeService registers, so the service reply is routed
	 * back to onRechargeReceived.
	 */
	final void doRecharge() {

		kcId = Prefs.getPref(ctx, "PREFS_ID_OF_KC");
		String sign = SignUtil
				.sign(kcId + "SIGN_SALT_PLACEHOLDER");

		Bundle b = new Bundle();
		b.putString("action", "com.kc.logic.recharge");
		b.putString("src", "36");
		b.putString("kcid", kcId);
		b.putString("paytype", payType + "");
		b.putString("goodstype", goodsType + "");
		b.putString("money", money);
		b.putString("cardno", cardNo);
		b.putString("cardpwd", cardPwd);
		b.putString("buynum", buyNum + "");
		b.putString("sign", sign);

		startRechargeService(b);
	}

	/**
	 * Calls the inherited prepareRechargeRequest first, then stores a new receiver in the
	 * inherited rechargeReceiver field and registers it before the service starts. The receiver is
	 * therefore in place before any reply is broadcast.
	 */
	private void startRechargeService(Bundle b) {

		prepareRechargeRequest();
		// 注册BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.recharge");
		rechargeReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(rechargeReceiver, filter);

		// 启动service,并传递请求参数
		Intent intent = new Intent(KcRechargeAll.this, CoreService.class);
		intent.putExtras(b);

		startService(intent);
	}

	/**
	 * 开启查询订单服务
	 */
	private void startTraceOrderService(Bundle b) {

		// Follows the same order as startRechargeService, but uses the trace-order action and the
		// inherited traceOrderReceiver field.
		prepareTraceOrderRequest();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.kc.logic.traceorder");
		traceOrderReceiver = new KcBaseLibActivity.TraceOrderReceiver();
		registerReceiver(traceOrderReceiver, filter1);

		Intent intent = new Intent(KcRechargeAll.this, CoreService.class);
		intent.putExtras(b);

		startService(intent);
	}

	/**
	 * 获取订单结果
	 */
	final void queryOrderResult() {
		// Reads the ORDERID pref, the pipe-joined ids saved after recharges, and sends it whole as
		// order_list. The uid is signed the same way as in doRecharge.
		kcId = Prefs.getPref(ctx, "PREFS_ID_OF_KC");

		String orderid = Prefs.getPref(ctx, "ORDERID");

		Bundle b = new Bundle();
		b.putString("action", "com.kc.logic.traceorder");
		String sign = SignUtil.sign(kcId
				+ "SIGN_SALT_PLACEHOLDER");
		b.putString("uid", kcId);
		b.putString("order_list", orderid);
		b.putString("brandid", DeviceInfo.getBrandId());
		b.putString("sign", sign);
		startTraceOrderService(b);
		Logger.info(logTag, "getOrderResult is in");
	}

	@Override
	protected void onRechargeReceived(Context context, Intent intent) {
		super.onRechargeReceived(context, intent);

		String ret;
		Logger.info(logTag, intent.getAction());
		String reply = intent.getStringExtra("msg");

		Logger.info(logTag, "kcStr=" + reply);
		if (intent.getAction().equals("com.kc.logic.recharge")) {
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			Logger.info(logTag, "ordlist_recharge is in");
			try {
				JSONObject replyJson = new JSONObject(reply);

				ret = replyJson.getString("result");
				if (ret.equals("0")) {
					// 提交订单成功则清除所填内容
					((EditText) findViewById(R.id.InputSerialField)).setText("");
					((EditText) findViewById(R.id.InputPwdField)).setText("");
					// Runs the order query on a separate thread so the wait before querying does
					// not block the UI thread.
					new Thread(new DelayedOrderQueryTask(this)).start();

					try {
						// Each list grows by one entry per accepted order, in the same order. For
						// example, cardNos "111" plus cardNo "222" becomes "111|222". The trace
						// handler relies on position j meaning the same order in all three lists.
						if(Prefs.cardNos.length() > 0) {
							Prefs.cardNos = Prefs.cardNos + "|" + cardNo;
						} else {
							Prefs.cardNos = cardNo;
						}

						if(Prefs.cardPwds.length() > 0) {
							Prefs.cardPwds = Prefs.cardPwds + "|" + cardPwd;
						} else {
							Prefs.cardPwds = cardPwd;
						}

						if(Prefs.orderIds.length() > 0) {
							Prefs.orderIds = Prefs.orderIds + "|" + replyJson.getString("orderid");
						} else {
							Prefs.orderIds = replyJson.getString("orderid");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Persists the three lists under the keys that queryOrderResult reads.
					Prefs.savePref(ctx, "ORDERID", Prefs.orderIds);
					Prefs.savePref(ctx, "ORDERCARD", Prefs.cardNos);
					Prefs.savePref(ctx, "ORDERPWD", Prefs.cardPwds);

					msgString = "订单已经提交，3分钟后将返回充值结果提示，您可以查询余额确认金额！";

				} else {

					try {
						ret = replyJson.getString("reason");
					} catch (JSONException e1) {
						ret = "请求失败，请稍后再试！！";
						e1.printStackTrace();
					}

					if (ret != null) {
						msgString = ret.toString();
						Logger.info(logTag, "msgString = " + msgString);
					}
				}
				// okWhat is also used when the server rejects the card, so the success-style
				// dialog shows the rejection reason.
				msg.what = okWhat;
			} catch (Exception e) {
				e.printStackTrace();
				msgString = "请求失败，请稍后再试！！";
				msg.what = failWhat;

			}
			bundle.putString("msgString", msgString);
			msg.setData(bundle);
			handler.sendMessage(msg);

		}
	}
	
	@Override
	protected void onTraceOrderReceived(Context context, Intent intent) {
		super.onTraceOrderReceived(context, intent);

		String reply = intent.getStringExtra("msg");

		if (intent.getAction().equals("com.kc.logic.traceorder")) {
			Logger.info(logTag, "else is in");
			String [] orders = Prefs.orderIds.split("\\|");
			String [] cards = Prefs.cardNos.split("\\|");
			String [] pwds = Prefs.cardPwds.split("\\|");
			Logger.info(logTag, "提交订单个数" + orders.length + "保存的订单号" + Prefs.orderIds);

			try {

				JSONObject replyJson = new JSONObject(reply);
				Logger.info(logTag, "kcord=" + replyJson);

				try {
					JSONArray orderList = replyJson
							.getJSONArray("order_list");

					// 取到订单结果后，此次提交的订单号和卡号都清空，以备下次记录；取不到时留给下次查询
					Prefs.orderIds = "";
					Prefs.cardNos = "";
					Prefs.cardPwds = "";
					if (orderList != null) {
						Logger.info(logTag, "order_list=" + orderList);

						JSONObject order;
						
						Logger.info(logTag, "返回订单个数" + orderList.length());

						// Throws if the reply has no "result" key. The JSONException handler then
						// catches it after the lists were already cleared, and neither resultFlag
						// nor the broadcast is set.
						replyJson.get("result");

						int len = orderList.length();
						for (int i = 0; i < len; i++) {
							if (orderList.get(i) == null){
								break;
							}

							order = (JSONObject) orderList.get(i);
							for (int j = 0; j < orders.length; j++) {
								Logger.info(logTag, "mJSONObject2.get(orderid)" + order.get("orderid"));
								if(order.get("orderid").equals(orders[j])) {
									Logger.info(logTag, "mJSONObject2.getIntres" + order.getInt("res"));
									// res 0 is success, 1 is pending, and any other value is
									// failure.
									switch (order.getInt("res")) {
									// 成功
									case 0:
										if (Prefs.successCardNos.length() > 0) {
											Prefs.successCardNos = Prefs.successCardNos + "|" + cards[j];
										}else {
											Prefs.successCardNos = cards[j];
										}
										if (Prefs.successCardPwds.length() > 0) {
											Prefs.successCardPwds = Prefs.successCardPwds + "|" + pwds[j];
										}else {
											Prefs.successCardPwds = pwds[j];
										}
										if (Prefs.successMsg.length() > 0) {
											// When the card number equals this fixed value, the
											// message shows only the password line and leaves out
											// the card number.
											if ("5678901234567891234".equals(cards[j])) {
												Prefs.successMsg = Prefs.successMsg + "\n充值密码:" + pwds[j] + "\n已经充值成功！";
											}else {
												Prefs.successMsg = Prefs.successMsg + "\n卡号为:" + cards[j] + "\n充值密码:" + pwds[j] + "\n已经充值成功！";
											}
										}else {
											if ("5678901234567891234".equals(cards[j])) {
												Prefs.successMsg = "\n充值密码:" + pwds[j] + "\n已经充值成功！";
											}else {
												Prefs.successMsg = "\n卡号为:" + cards[j] + "\n充值密码:" + pwds[j] + "\n已经充值成功！";
											}
										}
										break;
									// 待处理
									case 1:
										// Pending orders go back under ORDERID, ORDERCARD and
										// ORDERPWD, so the next queryOrderResult asks only about
										// them. Each save writes the whole accumulated pending
										// list.
										if (Prefs.pendingOrderIds.length() > 0) {
											Prefs.pendingOrderIds = Prefs.pendingOrderIds + "|" + orders[j];
											Prefs.savePref(ctx, "ORDERID", Prefs.pendingOrderIds);
										}else {
											Prefs.pendingOrderIds = orders[j];
											Prefs.savePref(ctx, "ORDERID", Prefs.pendingOrderIds);
										}
										if (Prefs.pendingCardNos.length() > 0) {
											Prefs.pendingCardNos = Prefs.pendingCardNos + "|" + cards[j];
											Prefs.savePref(ctx, "ORDERCARD", Prefs.pendingCardNos);
										}else {
											Prefs.pendingCardNos = cards[j];
											Prefs.savePref(ctx, "ORDERCARD", Prefs.pendingCardNos);
										}
										if (Prefs.pendingCardPwds.length() > 0) {
											Prefs.pendingCardPwds = Prefs.pendingCardPwds + "|" + pwds[j];
											Prefs.savePref(ctx, "ORDERPWD", Prefs.pendingCardPwds);
										}else {
											Prefs.pendingCardPwds = pwds[j];
											Prefs.savePref(ctx, "ORDERPWD", Prefs.pendingCardPwds);
										}
										break;
									default:
										// failCardNo and failCardPwd hold only the last failure,
										// while failMsg builds up a line block for every failed
										// order.
										Prefs.failCardNo = cards[j];
										Prefs.failCardPwd = pwds[j];
										if (Prefs.failMsg.length() > 0) {
											if ("5678901234567891234".equals(Prefs.failCardNo)) {
												Prefs.failMsg = Prefs.failMsg + "\n充值密码:" + Prefs.failCardPwd + "\n充值失败！";
											}else {
												Prefs.failMsg = Prefs.failMsg + "\n卡号为:" + Prefs.failCardNo + "\n充值密码:" + Prefs.failCardPwd + "\n充值失败！";
											}
										}else {
											if ("5678901234567891234".equals(Prefs.failCardNo)) {
												Prefs.failMsg = "\n充值密码:" + Prefs.failCardPwd + "\n充值失败！";
											}else {
												Prefs.failMsg = "\n卡号为:" + Prefs.failCardNo + "\n充值密码:" + Prefs.failCardPwd + "\n充值失败！";
											}
										}
										Logger.info(logTag, "EEEEEE");
									break;
									}
								}
							}
							
						}
						Logger.info("legacy", Prefs.pendingOrderIds + "|");

						// Set only after every returned order has been processed. The broadcast
						// tells listeners that the order results in Prefs are ready.
						Prefs.resultFlag = 1;
						ctx.sendBroadcast(new Intent("com.zalteza.android.succeed_getorderlist"));
					} else {
						Logger.info(logTag, "orderArray为NULL");
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResultMessage(Message msg) {
		super.onResultMessage(msg);

		msgString = msg.getData().getString("msgString");
		switch (msg.what) {
		case okWhat:
			finishRequest();
			AlertDialog.Builder singleOkBuilder = new AlertDialog.Builder(ctx);
			singleOkBuilder.setTitle(R.string.lb_alter);
			singleOkBuilder.setMessage(msgString);
			singleOkBuilder.setPositiveButton(R.string.ok,
					new SuccessDialogListener(this));
			singleOkBuilder.show();
			break;
		case failWhat:
			finishRequest();
			AlertDialog.Builder singleFailBuilder = new AlertDialog.Builder(ctx);
			singleFailBuilder.setTitle(R.string.lb_alter);
			singleFailBuilder.setMessage(msgString);
			singleFailBuilder.setPositiveButton(R.string.ok,
					new FailureDialogListener(this));
			singleFailBuilder.show();
			break;
		}

	}
}
