/*
 * Opens KcSigninFirstActivity from the more menu. The network check comes before the login check
 * here, so with no network the short not-connected toast appears and no login prompt is shown.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.NetworkUtil;

class SignInClickListener implements OnClickListener {
	final MoreActivity activity;
	SignInClickListener(MoreActivity kcMoreActivity) {
		this.activity = kcMoreActivity;
	}
	public void onClick(View v) {
		if (NetworkUtil.isNetworkAvailable(activity.mContext)) {
			if (!activity.checkLogin(R.string.sign_in_login_prompt))
				return;
			Intent intent = new Intent(activity.mContext, KcSigninFirstActivity.class);
			activity.startActivity(intent);
		} else {
			activity.messageHelper.showToast(activity.getResources().getString(
					R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
