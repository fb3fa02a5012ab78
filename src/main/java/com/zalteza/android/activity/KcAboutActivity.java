/*
 * Fills the about screen with a title built from the app name, the customer service phone and the
 * version name.
 */
package com.zalteza.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;

///关于
public class KcAboutActivity extends KcBaseActivity {

	private TextView kfMobileText;
	private TextView versionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_about);
		setTitleText("关于" + context.getResources().getString(R.string.app_name));
		initTitleBar();

		loadAboutInfo();
	}

	private void loadAboutInfo() {

		kfMobileText = (TextView) findViewById(R.id.kf_mobile);
		versionText = (TextView) findViewById(R.id.version_info_textview);
		String servicePhone = Prefs.getString(context,
				"service_phone");
		// A stored service phone that is null or empty falls back to the string resource. If that
		// is also empty, the view keeps its layout text.
		if (servicePhone == null || "".equals(servicePhone)) {
			servicePhone = context.getResources().getString(R.string.ap_kf_mobile);
		}
		if (servicePhone.length() > 0) {
			kfMobileText.setText(servicePhone);
		}
		// The version line is set only when AppConfig holds a non-empty version name.
		if (AppConfig.versionName.length() > 0)
			versionText.setText("版本号：V " + AppConfig.versionName);
	}

}
