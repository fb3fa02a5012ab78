/*
 * Lets a click skip the splash delay by posting, after 1 ms, the code showSplashScreen would post:
 * 7 when not registered, 1 otherwise.
 */
package com.zalteza.android;

import android.view.View;

import com.zalteza.android.base.Prefs;

class SplashRegisterClickListener implements View.OnClickListener {
	final SplashActivity activity;

	SplashRegisterClickListener(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}

	@Override
	public void onClick(View v) {
		if (!Prefs.isRegistered(activity.context)) {
			KcBaseLibActivity.handler.sendEmptyMessageDelayed(7, 1);
		} else {
			KcBaseLibActivity.handler.sendEmptyMessageDelayed(1, 1);
		}
	}
}
