/*
 * Lets the user nominate another account for a recharge referral. onClick rejects an empty entry
 * or the user's own stored id, then runs RechargeRequestTask on a new thread if a network is
 * connected. sendRechargeRequest posts the signed request and turns the JSON reply, or any
 * exception, into a handler message. onHandleMessage then offers to open the SMS composer on
 * success, or toasts the server reason or a generic error text.
 */
package com.zalteza.android.recommend;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.HttpRequest;
import com.zalteza.android.base.Prefs;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.SignUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

public class RecommendToRechargeActivity extends KcBaseActivity implements View.OnClickListener{
	private EditText receiverEdit;
	private Button submitButton;
	private final int successWhat = 1;
	private final int failWhat = -1;
	private final int errorWhat = 3;
	/**
	 * Set on every submit click before validation, so it holds the last typed value even when no
	 * request is sent.
	 */
	String recipient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_detail);
		this.setTitleText("充值推荐");
		this.showBackButton();
		initViews();
	}

	private void initViews(){
		receiverEdit = (EditText)findViewById(R.id.receiver_edit);
		submitButton = (Button)findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			recipient = receiverEdit.getText().toString().trim();
			String account = Prefs.getValue(context, "PREFS_ID_OF_KC");
			// Because of the trim, input made only of spaces counts as empty here.
			if(recipient == null || "".equals(recipient)){
				Toast.makeText(context, "请输入对方账号", Toast.LENGTH_SHORT).show();
				break;				
			}
			// Exact comparison with the stored id: " 1234 " trims to "1234" and is rejected if
			// that is the user's own id.
			if(recipient.equals(account)){
				Toast.makeText(context, "不能推荐给自己", Toast.LENGTH_SHORT).show();
				break;				
			}
			// The request does blocking network I/O, so it runs on a new thread; Android forbids
			// network calls on the main thread.
			if(NetworkUtil.isNetworkConnected(context)) {
				Runnable task = new RechargeRequestTask(this);
				new Thread(task).start();
			}else{
				Toast.makeText(context, "请打开网络", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}



    final void sendRechargeRequest(String target){
    	String uid = Prefs.getValue(context, "PREFS_ID_OF_KC");
		String brandId = DeviceInfo.getBrandId();
    	String version = Prefs.getValue(context, "DfineV");
    	String platform = DeviceInfo.getPlatform();
    	// The same sign scheme as the registration bounty, but the target is one account and rtype
    	// is recharge.
    	String sign = SignUtil.sign(uid + "YOUR_SIGN_SALT" + target + brandId);
    	String url = Prefs.getValue(context, "DfineUri_prefix") + "/mobile/sms/bounty";
    	String postStr = "uid=" + uid  
    	    + "&brandid=" + brandId
    		+ "&v=" + version 
    		+ "&pv=" + platform
    		+ "&target=" + URLEncoder.encode(target) + "&rtype=recharge&sign="				
    		+ sign;

		try {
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

			JSONObject json = new JSONObject(reply);
			Message msg = handler.obtainMessage();
			Bundle msgData= new Bundle();
			if(json!=null){			
				int result = json.getInt("result");
				msgData.putString("reason", json.getString("reason"));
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
			}catch (Exception e) {
				handler.sendEmptyMessage(errorWhat);
				e.printStackTrace();
			}		
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		int what = msg.what;
		Bundle data = msg.getData();
		String reason = "";
		if(data.containsKey("reason")){
			reason = data.getString("reason");
		}else{
			reason = "发生异常,请稍后重试!";
		}
		// Unlike RecommendMain, success shows a fixed prompt and ignores the server reason, while
		// failure and error only toast.
		switch (what) {
		case successWhat:
			AlertDialog.Builder builder_success = new AlertDialog.Builder(context);
			builder_success.setTitle(R.string.lb_alter);
			builder_success.setMessage("提交成功,发短信告诉ta?");
			builder_success.setPositiveButton("确定" , new RechargeSmsConfirmListener(this));
			builder_success.setNegativeButton("取消", new RechargeSmsCancelListener(this));
			builder_success.show();
			break;
		case failWhat:
			Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
			break;
		case errorWhat:
			Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the SMS app addressed to smsNumber, with smsContent prefilled through "sms_body";
	 * nothing is sent until the user sends it there.
	 */
	void openSmsComposer(String smsNumber, String smsContent){
		Uri smsToUri = Uri.parse("smsto:" + smsNumber);

		//用于绑定数据源（目的地址）
		Intent intent = new Intent( Intent.ACTION_SENDTO, smsToUri );

		intent.putExtra( "sms_body", smsContent );

		startActivity( intent );
	}
}
