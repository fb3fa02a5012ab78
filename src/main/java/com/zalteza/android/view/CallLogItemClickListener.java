/*
 * Dials the detail screen's contact name and number on any row click; position and id are ignored,
 * so every row dials the same number.
 */
package com.zalteza.android.view;

import android.view.View;
import android.widget.AdapterView;

import com.zalteza.android.helper.AppNavigator;

/**
 * 通话记录详情中点击号码行：回拨该号码
 */
class CallLogItemClickListener implements AdapterView.OnItemClickListener {

	final KcCallLogDetailsActivity activity;

	CallLogItemClickListener(KcCallLogDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppNavigator.dialContact(activity.contactName, activity.contactNumber, "", activity);
	}
}
