/*
 * Customer service screen that lists phone numbers and calls the tapped one. The numbers come from
 * the stored service_phone preference, split on commas, semicolons (ASCII or full-width) and
 * spaces, or from AppConfig.servicePhones when that preference is blank.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;

/**
 * 客服中心: 列出客服电话, 点击拨打
 */
public class KcCustomerServiceActivity extends KcBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_customer_service);
		setPageTitle("客服中心");
		showBackButton();
		// 系统消息下发的客服电话优先, 没有时用内置号码
		String servicePhone = Prefs.getString(context, "service_phone");
		// Trimming first keeps outer spaces from producing an empty first entry; for example "
		// 123, 456 " splits into two numbers.
		final String[] phones = servicePhone.trim().length() > 0 ? servicePhone
				.trim().split("[,，;； ]+") : AppConfig.servicePhones;
		ListView list = (ListView) findViewById(R.id.service_phone_list);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, phones));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ACTION_CALL places the call directly instead of opening the dialer, so the app
				// needs the call-phone permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phones[position])));
			}
		});
	}
}
