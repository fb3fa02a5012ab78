/*
 * Hosts the contact picker inside an ActivityGroup. It shows a title-less layout with a fixed
 * title and embeds KcContactsSelectActivity's window into a frame, so the picker runs as a child
 * activity of this screen.
 */
package com.zalteza.android.recommend;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;

public class KcContactsSelectMainActivity extends ActivityGroup {
	private FrameLayout contactsBody = null;
	private TextView titleText;
	public Context context = this;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kc_contacts_select_tabhost);
        // 标题TextView
        titleText = (TextView) findViewById(R.id.sys_title_txt);
        titleText.setText("选择好友");

        contactsBody = (FrameLayout) findViewById(R.id.contacts_select_body);
		addContactsTab();

    }

	/**
	 * 切换选择联系人Activity
	 */
	private void addContactsTab() {
		Intent i = new Intent(this, KcContactsSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The child is started under the fixed id "Module1"; its decor view must then be added to
        // contactsBody, or the picker window exists but is never shown.
        Window w = getLocalActivityManager().startActivity("Module1", i);
        View view = w.getDecorView();
        contactsBody.addView(view);
	}
}
