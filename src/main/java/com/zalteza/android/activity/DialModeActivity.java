/*
 * Lets the user pick one of three dial modes stored under dialMode: 1 for auto_radio, 2 for
 * voipcall_radio and 3 for call_accb_radio, which is also the default. onStart checks the radio
 * button that matches the stored mode. Each new check unchecks the other two and writes its mode,
 * so the three buttons act as one exclusive group.
 */
package com.zalteza.android.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Prefs;
import com.sqdh.tools.NetworkUtil;

public class DialModeActivity extends KcBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private RadioButton autoRadio,voipRadio,callAccbRadio;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialmode);
		setTitleText("拨打设置");
		initTitleBar();
		
		autoRadio = (RadioButton) findViewById(R.id.auto_radio);
		voipRadio = (RadioButton) findViewById(R.id.voipcall_radio);
		callAccbRadio = (RadioButton)findViewById(R.id.call_accb_radio);
		
		autoRadio.setOnCheckedChangeListener(this);
		voipRadio.setOnCheckedChangeListener(this);
		callAccbRadio.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 初始化各种标志
		switch (Prefs.getInt(context,
				"dialMode", 3)) {
		// In auto mode with Wi-Fi connected, a DialModeSipThread starts, under the same condition
		// DialActivity uses.
		case 1:
			autoRadio.setChecked(true);
			voipRadio.setChecked(false);
			callAccbRadio.setChecked(false);
			boolean wifiConnected = NetworkUtil.isWifiConnected(context); // 检测网路模式
			if (Prefs.getInt(
					context,
					"dialMode",
					3) == 1
					&& wifiConnected)
				new DialModeSipThread(this).start(); // 自动拨打模式且网络检测通过时启动
			break;
		case 2:
			autoRadio.setChecked(false);
			voipRadio.setChecked(true);
			callAccbRadio.setChecked(false);
			break;
		case 3:
			autoRadio.setChecked(false);
			voipRadio.setChecked(false);
			callAccbRadio.setChecked(true);
			break;
		}
		
	} 
	

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only a newly checked button acts. Unchecking the others calls back here with false,
		// which is ignored, so the calls do not loop.
		if (isChecked) {
			switch (button.getId()) {
			case R.id.auto_radio:
				voipRadio.setChecked(false);
				callAccbRadio.setChecked(false);
				Prefs.putInt(context,
						"dialMode", 1);
				break;
			case R.id.voipcall_radio:
				callAccbRadio.setChecked(false);
				autoRadio.setChecked(false);
				Prefs.putInt(context,
						"dialMode", 2);
				break;
			case R.id.call_accb_radio:
				voipRadio.setChecked(false);
				autoRadio.setChecked(false);
				Prefs.putInt(context,
						"dialMode", 3);
				break;
			}
		}
	}
	
}
