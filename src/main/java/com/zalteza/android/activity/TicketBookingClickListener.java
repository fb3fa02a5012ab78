/*
 * Opens TicketBookingActivity once the login check passes; there is no network check, so the
 * screen opens even when offline.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.view.TicketBookingActivity;

class TicketBookingClickListener implements OnClickListener {
	final MoreActivity activity;
	TicketBookingClickListener(MoreActivity kcMoreActivity) {
		this.activity = kcMoreActivity;
	}
	public void onClick(View v) {
		if (!activity.checkLogin(R.string.sign_in_login_prompt))
			return;
		// 移动票务
		Intent intent = new Intent(activity.mContext, TicketBookingActivity.class);
		activity.startActivity(intent);
	}
}
