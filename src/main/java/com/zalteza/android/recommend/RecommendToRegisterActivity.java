/*
 * Shows the shared recommend_detail layout with a register title and a back button; unlike the
 * recharge screen, it wires no click handling.
 */
package com.zalteza.android.recommend;

import android.os.Bundle;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;

public class RecommendToRegisterActivity extends KcBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_detail);
		this.setTitleText("注册推荐");
		this.showBackButton();
	}
}
