/*
 * Opens the charge-share screen from the more menu, but only after the activity's login check
 * passes and a network is available; with no network, a long toast asks the user to turn
 * networking on.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.view.ChargeShareActivity;
import com.sqdh.tools.NetworkUtil;

class ChargeShareClickListener implements OnClickListener {
	final MoreActivity activity;
	ChargeShareClickListener(MoreActivity kcMoreActivity) {
		this.activity = kcMoreActivity;
	}
	public void onClick(View v) {
		// A failed login check ends the click before the network is tested.
		if (!activity.checkLogin(R.string.chargeshare_prompt))
			return;
		if (!NetworkUtil.isNetworkAvailable(activity.mContext)) {
			Toast.makeText(activity.mContext, "请打开网络...", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(activity.mContext, ChargeShareActivity.class);
			activity.startActivity(intent);
		}
	}
}
