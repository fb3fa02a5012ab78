/*
 * Detects a tap on the dial tab while it is already the current tab, and forwards it to the dial
 * activity.
 */
package com.zalteza.android;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.zalteza.android.view.TabReselectListener;

/**
 * 拨号标签已选中时再次点击：交给拨号页隐藏或显示拨号键盘。
 * 返回false，标签本身的点击照常处理。
 */
class DialTabTouchListener implements View.OnTouchListener {
	final NetPhoneMainTab tab;

	DialTabTouchListener(NetPhoneMainTab netPhoneMainTab) {
		this.tab = netPhoneMainTab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch listener runs before the tab view handles its click, so the current tag is still
		// the tab selected before this tap. A match therefore means the dial tab was tapped again.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& "dial".equals(tab.tabHost.getCurrentTabTag())) {
			Activity current = tab.getLocalActivityManager().getActivity("dial");
			if (current instanceof TabReselectListener) {
				((TabReselectListener) current).onTabReselect(v);
			}
		}
		return false;
	}
}
