/*
 * Offers two ways to recommend the app. The register button opens RecommendMain with a preset
 * number when the launching intent carried a non-empty recNumber extra; otherwise it opens the
 * contact picker KcContactsSelectMainActivity. The recharge link always opens
 * RecommendToRechargeActivity.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.recommend.KcContactsSelectMainActivity;
import com.zalteza.android.recommend.RecommendMain;
import com.zalteza.android.recommend.RecommendToRechargeActivity;

public class RecommendActivity extends KcBaseActivity implements View.OnClickListener{
	
	private Button registerButton;
	private TextView rechargeButton;
	private TextView noticeText;
	/**
	 * Number taken from the intent's recNumber extra; it is null when the extra is absent.
	 */
	private String recNumber=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		
		initTitle("推荐好友");
		initTitleBar();
		
		initViews();
		
		// Read at the end of onCreate, before any click can be delivered.
		recNumber = getIntent().getStringExtra("recNumber");
		
	}

	
	private void initViews() {
		noticeText = (TextView) findViewById(R.id.recommend_notice_text);
		noticeText.setText(getResources().getString(R.string.recommend_summary));
		
		registerButton = (Button) findViewById(R.id.register_button);
		rechargeButton = (TextView) findViewById(R.id.recharge_button);
		
		// The label is built as HTML so that only the trailing phrase is drawn blue and
		// underlined.
		Spanned sp = Html.fromHtml("如果对方已经注册，请<font color='#1e4cc2'><u>推荐充值</u></font>");
		rechargeButton.setText(sp);
		
		registerButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		
	}
	
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()){
		case R.id.register_button:
			Intent intent = new Intent();
			// An empty string is treated like a missing extra and falls back to the contact
			// picker.
			if(recNumber!=null && !recNumber.equals("")){
				intent.setClass(mContext, RecommendMain.class);
				// Passed as phoneList holding the single number; toString on a String returns the
				// same text.
				intent.putExtra("phoneList", recNumber.toString());
			}else{
				intent.setClass(mContext, KcContactsSelectMainActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.recharge_button:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, RecommendToRechargeActivity.class);
			startActivity(intent2);
			break;
		}
		
	}
	
}
