/*
 * Handles the bill-query button on the settings screen. With a connection it asks the user through
 * activity.confirm, and only a true result hands navigation to AppNavigator.openBillLogin. Without
 * a connection it shows the short no-network toast and skips the prompt.
 */
package com.zalteza.android.activity;

import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.helper.AppNavigator;
import com.sqdh.tools.NetworkUtil;

/**
 * @fileName ：BillLoginClickListener.java
 * @Description ：查询话单点击事件监听
 */
class BillLoginClickListener implements View.OnClickListener {
	/**
	 * Owning settings screen, which supplies the context, the confirm prompt and the toast helper
	 * used below.
	 */
	final SettingActivity activity;

	BillLoginClickListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtil.isConnected(activity.context)) {
			if (activity.confirm(R.string.seach_bill_login_prompt)) {
				AppNavigator.openBillLogin(activity.context);
			}
		} else {
			activity.toast.showToast(activity.getResources().getString(
					R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		}

	}

}
