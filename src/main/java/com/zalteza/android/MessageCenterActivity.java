package com.zalteza.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.activity.CustomTextView;
import com.zalteza.android.base.Logger;
import com.zalteza.android.helper.AppNavigator;

import org.json.JSONObject;

public class MessageCenterActivity extends KcBaseActivity {

	private CustomTextView packInfoView;
	private Button jumpButton;
	private String buttonAction = null;
    private String title = null;
    private String text = null;
    private String buttonText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecenter);
		initTitleBar();
		String data =  this.getIntent().getExtras().getString("data");
		Logger.debug("MessageCenterActivity", "MessageCenterActivity data = " + data);
		if (data != null) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(data);
				title = jsonObj.getString("title");
				text = jsonObj.getString("text");
				buttonText = jsonObj.getString("buttonText");
				buttonAction = jsonObj.getString("buttonAction");
			} catch (Exception e) {
				Logger.errorWithThrowable("MessageCenterActivity",
						e.getMessage(), e);
			}
		}
		titleView.setText(title);
		packInfoView = (CustomTextView)findViewById(R.id.showpackinfo);
        AppNavigator.bindText(packInfoView, packInfoView, text);
		titleBarButton.setVisibility(View.GONE);
		jumpButton = (Button)findViewById(R.id.tiaozhuan);
		jumpButton.setText(buttonText);
		jumpButton.setOnClickListener(buttonClickListener);
	}
	


	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {


			navigateToSplash();

		}
		
	};
	
	public void navigateToSplash () {
		Intent intent = new Intent();
		if ( buttonAction == null || "SplashActivity".endsWith (buttonAction) ) {
			// no target screen
		} 
		else if ( "KcWelcomeNewRegisterActivity".endsWith (buttonAction) ) {
			// no target screen
		} 
		else if ( "KcFavourableActivity".endsWith (buttonAction) ) {
			intent.putExtra("pushToActivity", 2);
		} 
		else if ( "KcHelpActivity".endsWith (buttonAction) ) {
			intent.putExtra("pushToActivity", 3);
		} 
		else if ( "KcRechargeInfoActivity".endsWith (buttonAction) ) {
			intent.putExtra("pushToActivity", 4);
		} 
		else if ( "KcSearchBalanceActivity".endsWith (buttonAction) ) {
			intent.putExtra("pushToActivity", 5);
		} 
		else if ( "KcRechargeMain".endsWith (buttonAction) ) {
			intent.putExtra("pushToActivity", 6);
		} 
		
		intent.setClass(MessageCenterActivity.this, SplashActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			navigateToSplash();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
