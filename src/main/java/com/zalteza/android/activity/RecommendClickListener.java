/*
 * Opens RecommendActivity from the more menu after the login check passes; with no network, a long
 * toast asks the user to enable it.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.NetworkUtil;

class RecommendClickListener implements OnClickListener {
	final MoreActivity activity;
	RecommendClickListener(MoreActivity kcMoreActivity) {
		this.activity = kcMoreActivity;
	}
	public void onClick(View v) {
		// A failed login check ends the click before the network is tested.
		if (!activity.checkLogin(R.string.recommend_friends_prompt))
			return;
		if (!NetworkUtil.isNetworkAvailable(activity.mContext)) {
			Toast.makeText(activity.mContext, "请打开网络...", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(activity.mContext, RecommendActivity.class);
			activity.startActivity(intent);
		}
	}
}
