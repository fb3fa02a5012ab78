/*
 * Referral landing screen that shows fixed reward text and an invite button handled by
 * MakeMoneyClickListener. It keeps the optional "recNumber" intent extra, which the listener uses
 * to choose between inviting that number directly and opening the contact picker.
 */
package com.zalteza.android.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;

public class KcMakeMoneyActivity extends KcBaseActivity {

	private TextView signinNoticeView;
	private TextView favourateContentView;
	private Button inviteButton;
	/**
	 * Starts empty but becomes null in onCreate when the launching intent has no "recNumber"
	 * extra; the listener treats null and empty alike.
	 */
	String recNumber = "";
	
	private View.OnClickListener inviteClickListener = new MakeMoneyClickListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_makemoney);
		this.setTitleText("推荐好友");
		this.showBackButton();
		initViews();
		recNumber = this.getIntent().getStringExtra("recNumber");
	}


	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		signinNoticeView = (TextView) findViewById(R.id.SigninNoticeView);
		signinNoticeView.setText("推荐好友成功\n即可获得5.5元/人奖励!");
		favourateContentView = (TextView) findViewById(R.id.FavourateContentView);
		favourateContentView
				.setText("(注:对方需通过邀请地址注册，登录软件后算推荐成功.)");
		inviteButton = (Button) findViewById(R.id.SignInButton);
		inviteButton.setText("立即推荐");
        inviteButton.setOnClickListener(inviteClickListener);
	}

}
