/*
 * Sends the referral SMS to a list of numbers, then reports the batch to the server for a reward.
 * onCreate parses the "phoneList" extra into PhoneEntry objects, shows the message text and
 * registers the send-result receiver. SendClickListener calls startSending, which posts the
 * progress message and runs SendSmsTask on a new thread; that task calls sendSms and then
 * sendBountyRequest. The server reply becomes a handler message, and onHandleMessage closes the
 * progress dialog and shows a success, failure or error dialog. The counters are only logged in
 * onDestroy.
 */
package com.zalteza.android.recommend;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.HttpRequest;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMain extends KcBaseActivity {
	
    private Button sendButton;
    private TextView pointText;
    private TextView smsContent;
    /**
     * These are the msg.what codes handled in onHandleMessage.
     */
    private final int successWhat = 1;
    private final int failWhat = -1;
    private final int sendingWhat = 2;
    /**
     * Package-visible so SendSmsTask can post it when sending or the server request throws.
     */
    final int errorWhat = 3;
    int successCount = 0;
    int failCount = 0;
    private int receivedCount = 0;

    /**
     * PhoneEntry objects in "phoneList" order; each index also serves as the request code of that
     * number's send PendingIntent.
     */
    List phoneEntries = new ArrayList();
    private View.OnClickListener sendClickListener = new SendClickListener(this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_main);
		showRightButton();
		rightButton.setText("确认推荐");
		showBackButton();
		//接收邀请号码列表
		String phoneListString = getIntent().getStringExtra("phoneList").replace("[", "").replace("]", "");
		String []phoneArray = phoneListString.split(",");
		for(int i = 0; i < phoneArray.length; i ++){
			PhoneEntry entry = new PhoneEntry();
			entry.setPhone(phoneArray[i].trim());
			phoneEntries.add(entry);
		}
		
		pointText = (TextView)findViewById(R.id.pointText);
		// The same threshold as SendClickListener: 11 or more numbers show the count warning up
		// front.
		if(phoneEntries.size() > 10){
			String bodyStr = String.format(getString(R.string.recommend_hint_body), phoneEntries.size());
			pointText.setText(bodyStr);
			pointText.setVisibility(View.VISIBLE);
		}else{
			pointText.setVisibility(View.GONE);
		}
		String friendRecommendstring = getString(R.string.friendrecomandSms);
		// SendSmsTask rebuilds this same text instead of reading smsContent, so any change here
		// must be mirrored there.
		String sms = friendRecommendstring + "注册地址http://invite.example/d/?u=" + Prefs.getValue(context, "PREFS_ID_OF_KC");
		smsContent = (TextView)findViewById(R.id.smsContent);
		smsContent.setText(sms);
		sendButton = (Button) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(sendClickListener);
		registerSentReceiver();
	}

	//注册短信发送状态的接收广播
	private void registerSentReceiver(){
		registerReceiver(sentReceiver, new IntentFilter("HC_SMS_SENT"));
	}

	//解除注册短信发送状态的接收广播
	private void unregisterSentReceiver(){
		// The null check and reset make a second call a no-op instead of an
		// IllegalArgumentException from unregisterReceiver.
		if(sentReceiver != null){
			unregisterReceiver(sentReceiver);
			sentReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		unregisterSentReceiver();	
		Logger.info("smsDebug", successCount + "de发送成功的个数！");
		Logger.info("smsDebug", failCount + "de发送失败的个数！");
		Logger.info("smsDebug", receivedCount + "de成功接收的个数！");

	}

	/**
	 * 开始发短信推荐好友
	 */
	final void startSending() {
		handler.sendEmptyMessage(sendingWhat);

		final Runnable task = new SendSmsTask(this);
		Thread thread = new Thread(task);
		thread.start();
	}

	public void sendSms(String sms){
		SmsManager smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent("HC_SMS_SENT");
		for(int count = 0;count < phoneEntries.size();count++){
			String destAddress = ((PhoneEntry)phoneEntries.get(count)).getPhone();
			sentIntent.putExtra("phone", destAddress);
			// One Intent is reused, but the loop index as request code gives each number a
			// distinct PendingIntent, and FLAG_UPDATE_CURRENT stores that number's "phone" extra
			// in it. With one shared code, every broadcast would carry the last number.
			PendingIntent sentPending = PendingIntent.getBroadcast(context, count, sentIntent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        	smsManager.sendTextMessage(destAddress, null, sms, sentPending, null);

		}
		
		
	}

	/**
	 * 向服务器提交短信赏金请求
	 * @throws UnsupportedEncodingException 
	 * @throws JSONException 
	 */
	public void sendBountyRequest() throws UnsupportedEncodingException, JSONException{
		int phoneCount = phoneEntries.size();
		String phoneListStr = "";
		for(int count = 0; count < phoneCount; count ++){
			// Yields a trailing comma, for example "1380,1390," for two entries. That exact string
			// is both the encoded target and part of the signed input.
			phoneListStr += ((PhoneEntry)phoneEntries.get(count)).getPhone() + ",";
		}
		String url = Prefs.getValue(context, "DfineUri_prefix") + "/mobile/sms/bounty";
		String uid = Prefs.getValue(context, "PREFS_ID_OF_KC");
		String brandId = DeviceInfo.getBrandId();
		
		// The signature covers uid, the salt constant, the unencoded number list and the brand id,
		// so changing the list format changes the sign.
		String postStr = "uid=" + uid  
		    + "&brandid=" + brandId
			+ "&v=" + Prefs.getValue(context, "DfineV") 
			+ "&pv=" + DeviceInfo.getPlatform()
			+ "&target=" + URLEncoder.encode(phoneListStr) + "&rtype=register&sign="				
			+ SignUtil.sign(uid + "YOUR_SIGN_SALT" + phoneListStr + brandId);
	
		byte[] data = postStr.getBytes("utf-8"); 
		
		String proxyHost = Proxy.getDefaultHost();
	    int proxyPort = Proxy.getDefaultPort();
		HttpRequest request = new HttpRequest(url);
		//设置代理
		request.setProxyHost(proxyHost);
		request.setProxyPort(proxyPort);
		// 非cmwap时不走代理
		if (!NetworkUtil.isWapNetwork(context)) {
			request.setProxyHost((String)null);
			request.setProxyPort(-1);
		}
		String reply = request.post(data);
		
		// An unparsable reply or a missing "result"/"reason" key throws JSONException to
		// SendSmsTask, which posts errorWhat.
		JSONObject json = new JSONObject(reply);
		
        Message msg = handler.obtainMessage();
		Bundle msgData= new Bundle();
		if(json!=null){			
			int result=json.getInt("result");
			msgData.putString("reason", json.getString("reason"));
			// Result 0 maps to successWhat and any other value, such as 1 or -2, to failWhat; both
			// carry the server's reason.
			switch (result) {
			case 0:
				msg.what = successWhat;
				break;

			default:
				msg.what = failWhat;
				break;
			}
			msg.setData(msgData);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		int what = msg.what;
		Bundle data = msg.getData();
		String reason = "";
		
		// Messages with no "reason", such as the empty sendingWhat and errorWhat ones, fall back
		// to the generic retry text.
		if(data.containsKey("reason")){
			reason = data.getString("reason");
		}else{
			reason = "发生异常,请稍后重试!";
		}
		
		// These case labels compile only because the what fields are final ints with constant
		// initialisers.
		switch (what) {
		//发送请求失败，服务器端出错
		case failWhat:
			dismissProgressDialog();
			AlertDialog.Builder builder_fail = new AlertDialog.Builder(context);
			builder_fail.setTitle(R.string.lb_alter);
			builder_fail.setMessage(reason);
			builder_fail.setPositiveButton("确定" , new RecommendFailListener(this));
			builder_fail.show();
			break;

		//	发送请求成功
		case successWhat:
			dismissProgressDialog();
			AlertDialog.Builder builder_success = new AlertDialog.Builder(context);
			builder_success.setTitle(R.string.lb_alter);
			builder_success.setMessage(reason);
			builder_success.setPositiveButton("确定" , new RecommendSuccessListener(this));
			builder_success.show();
			break;			
		case sendingWhat:
			showProgressDialog("正在发送短信,请稍后...");
			break;
		case errorWhat:
			dismissProgressDialog();
			AlertDialog.Builder errorbuilder = new AlertDialog.Builder(context);
			errorbuilder.setTitle(R.string.lb_alter);
			errorbuilder.setMessage(reason);
			errorbuilder.setPositiveButton("确定" ,new RecommendErrorListener(this));
			errorbuilder.show();
			break;

		default:
			break;
		}
	}

	/**
	 * One destination number, set once in onCreate and read by sendSms and sendBountyRequest.
	 */
	private class PhoneEntry{
		private String phone;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}
	}

	/**
	 * 注册短信发送监听器
	 */
	BroadcastReceiver sentReceiver = new SmsSendResultReceiver(this);
}
