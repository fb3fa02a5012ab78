/*
 * Diagnostic screen that writes one text block of client values. These are the platform, the
 * version name, the stored service phone and server address preferences, the invite code, whether
 * logging is enabled and the package name. The values are read once in onCreate and never
 * refreshed.
 */
package com.zalteza.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.sqdh.device.DeviceInfo;

public class KcServiceInfoActivity extends Activity {

	//信息展示TextView
	TextView infoView;
	/**
	 * Refers to the activity itself and serves as the Context for the preference lookups.
	 */
	Context context = this;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_services_info);
		infoView = (TextView) findViewById(R.id.servce_info);
		infoView.setText("当前客户端保存的一些信息:" + "\n" 
				+ "pv:" + DeviceInfo.getPlatform() + "\n" + "V:"
				+ AppConfig.versionName + "\n" + "客服电话:"
				+ Prefs.getString(context, "service_phone") + "\n" + "当前渠道号:"
				+ DeviceInfo.getInviteCode() + "\n" 
				+ "当前服务器地址:"
				+ Prefs.getString(context, "DfineUri_prefix") + "\n" + "调试状态:" + Logger.isEnabled() 
				+ "\n" + "包名:" + DeviceInfo.getPackageName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
