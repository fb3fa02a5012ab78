/*
 * Shows a message whose title, body and button text come from a JSON string in the "data" extra.
 * The button's buttonAction is turned into a pushToActivity code for SplashActivity. Both the
 * button and the back key call navigateToSplash, which restarts SplashActivity with that code and
 * finishes this screen. SplashActivity then posts the code to its handler to open the matching
 * page.
 */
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
			// Keys are read in order, so a missing one throws and leaves it and every later field
			// null; for example, no buttonText also leaves buttonAction null.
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
		public void onClick(View v) {


			navigateToSplash();

		}
		
	};
	
	/**
	 * Matches on the end of the action string; codes 2 to 6 are handleMessage cases in
	 * SplashActivity. With no extra, SplashActivity reads -1 and runs its normal registered-or-not
	 * check instead.
	 */
	public void navigateToSplash () {
		Intent intent = new Intent();
		if ( buttonAction == null || buttonAction.endsWith("SplashActivity") ) {
			// no target screen
		} 
		else if ( buttonAction.endsWith("KcWelcomeNewRegisterActivity") ) {
			// no target screen
		} 
		else if ( buttonAction.endsWith("KcFavourableActivity") ) {
			intent.putExtra("pushToActivity", 2);
		} 
		else if ( buttonAction.endsWith("KcHelpActivity") ) {
			intent.putExtra("pushToActivity", 3);
		} 
		else if ( buttonAction.endsWith("KcRechargeInfoActivity") ) {
			intent.putExtra("pushToActivity", 4);
		} 
		else if ( buttonAction.endsWith("KcSearchBalanceActivity") ) {
			intent.putExtra("pushToActivity", 5);
		} 
		else if ( buttonAction.endsWith("KcRechargeMain") ) {
			intent.putExtra("pushToActivity", 6);
		} 
		
		intent.setClass(MessageCenterActivity.this, SplashActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Back is consumed and sent through navigateToSplash, the same as the button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			navigateToSplash();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
