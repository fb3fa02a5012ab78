/*
 * Auto-answer screen that reads the stored ifOpenAutoAnswer flag, off by default, and leaves
 * toggling to AutoAnswerClickListener.
 */
package com.zalteza.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Prefs;

/**
 * 自动接听设置
 */
public class AutoAnswerSetting extends KcBaseActivity {
	boolean isAutoAnswerOn;
	TextView switchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_answer_setting);
		setPageTitle("自动接听");
		showBackButton();
		isAutoAnswerOn = Prefs.getBoolean(context, "ifOpenAutoAnswer", false);
		switchText = (TextView) findViewById(R.id.auto_answer_switch);
		// The label names the action a tap would take, the opposite of the current state: when
		// auto-answer is on it offers to turn it off.
		switchText.setText(isAutoAnswerOn ? "关闭自动接听" : "打开自动接听");
		switchText.setOnClickListener(new AutoAnswerClickListener(this));
	}
}
