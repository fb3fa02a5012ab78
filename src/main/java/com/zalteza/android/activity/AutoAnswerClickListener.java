/*
 * Flips auto-answer on each click, saving the new value under "ifOpenAutoAnswer" and mirroring it
 * in the shared setting object.
 */
package com.zalteza.android.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalteza.android.base.Prefs;

/**
 * 设置自动接听
 *
 */
class AutoAnswerClickListener implements OnClickListener {
	final AutoAnswerSetting setting;
	AutoAnswerClickListener(AutoAnswerSetting autoAnswerSetting) {
		this.setting = autoAnswerSetting;
	}
	public void onClick(View v) {
		// After each flip the label names the next action, so switching off shows the turn-on text
		// and vice versa.
		if (setting.isAutoAnswerOn) {
			Prefs.putBoolean(setting.context, "ifOpenAutoAnswer", false);
			setting.isAutoAnswerOn = false;
			setting.switchText.setText("打开自动接听");
		}else{
			Prefs.putBoolean(setting.context, "ifOpenAutoAnswer", true);
			setting.isAutoAnswerOn = true;
			setting.switchText.setText("关闭自动接听");
		}
	}
}
