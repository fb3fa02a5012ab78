/*
 * Opens the system new-contact screen with the phone field filled from whatever is typed on the
 * dial tab.
 */
package com.zalteza.android;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;

/**
 * 添加联系人：以拨号页输入的号码打开系统的新建联系人界面。
 */
class AddContactClickListener implements View.OnClickListener {
	final NetPhoneMainTab tab;

	AddContactClickListener(NetPhoneMainTab netPhoneMainTab) {
		this.tab = netPhoneMainTab;
	}

	@Override
	public void onClick(View v) {
		String number = "";
		// The dial tab's activity may not exist yet, or its layout may lack the number view; in
		// both cases the contact screen opens with an empty number.
		Activity dial = tab.getLocalActivityManager().getActivity("dial");
		if (dial != null) {
			TextView phoneView = (TextView) dial.findViewById(R.id.PhoneNumberView);
			if (phoneView != null) {
				number = phoneView.getText().toString().trim();
			}
		}
		Intent intent = new Intent(Intent.ACTION_INSERT,
				ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		tab.startActivity(intent);
	}
}
