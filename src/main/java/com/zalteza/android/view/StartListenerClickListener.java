/*
 * Starts PhoneListenerService with the spinner's selected number and the two checkbox states, all
 * read at click time; with nothing selected the click does nothing.
 */
package com.zalteza.android.view;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.service.PhoneListenerService;

/**
 * 开始抢票：以所选号码、重拨和免提设置启动通话监听服务
 */
class StartListenerClickListener implements View.OnClickListener {

	final TicketBookingActivity activity;

	StartListenerClickListener(TicketBookingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object number = activity.phoneSpinner.getSelectedItem();
		if (number == null) {
			return;
		}
		Intent intent = new Intent(activity, PhoneListenerService.class);
		// toString gives the spinner item's text form, whatever type the adapter holds.
		intent.putExtra("phoneNUM", number.toString());
		intent.putExtra("isRepeat", activity.callTimesBox.isChecked());
		intent.putExtra("isHandsfree", activity.handsfreeBox.isChecked());
		activity.startService(intent);
	}
}
