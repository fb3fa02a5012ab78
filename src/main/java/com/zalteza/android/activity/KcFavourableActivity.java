/*
 * Offers screen that shows the text stored under AppConfig.favourablePrefsKey, or a fixed notice
 * when that text is empty; its one button goes to FavourableBackClickListener.
 */
package com.zalteza.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;

/**
 * 优惠活动: 显示系统消息下发并保存的优惠信息
 */
public class KcFavourableActivity extends KcBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_favourable);
		setPageTitle("优惠活动");
		showBackButton();
		// Prefs.getString returns "" for a missing key, so the length check covers both an absent
		// and an empty value.
		String info = Prefs.getString(context, AppConfig.favourablePrefsKey);
		((TextView) findViewById(R.id.favourable_info)).setText(info.length() > 0 ? info
				: "暂时没有优惠活动，敬请关注！");
		findViewById(R.id.favourable_recharge).setOnClickListener(
				new FavourableBackClickListener(this));
	}
}
