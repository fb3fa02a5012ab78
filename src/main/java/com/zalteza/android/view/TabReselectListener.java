/*
 * Callback for a click on the tab that is already selected, given that tab's view.
 */
package com.zalteza.android.view;

import android.view.View;

/**
 * 当前标签被再次点击
 */
public interface TabReselectListener {
	void onTabReselect(View tabView);
}
