/*
 * Contacts tab. It shows a copy of CoreService.contactItems with a first-letter header above each
 * letter group, and a tap dials through AppNavigator. The copy is rebuilt whenever the
 * com.zalteza.android.refreshlistaction broadcast arrives. On creation it shows whatever is
 * already loaded, and if the shared list is empty it asks CoreService to load contacts. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zalteza.android.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.helper.AppNavigator;
import com.zalteza.android.service.CoreService;

import org.contacts.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人标签：列出CoreService加载的联系人(姓名、号码、首字母)，点击拨打。
 * 没有加载过联系人时请CoreService加载，加载完成的广播到达时刷新。
 */
public class KcContactsListActivity extends KcBaseActivity {
	private ListView contactsList;
	private TextView emptyView;
	private ContactsListAdapter listAdapter;
	private BroadcastReceiver refreshReceiver = new RefreshReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_contacts_list);
		setPageTitle("联系人");
		contactsList = (ListView) findViewById(R.id.contacts_list);
		emptyView = (TextView) findViewById(R.id.contacts_empty);
		listAdapter = new ContactsListAdapter();
		contactsList.setAdapter(listAdapter);
		contactsList.setOnItemClickListener(new DialItemClick());

		// Registration comes before starting the service below, so a completion broadcast sent
		// after startService cannot be missed.
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.zalteza.android.refreshlistaction"));
		refreshList();
		// The shared list is checked, not the copy. If the phone really has no contacts, a load is
		// requested on every creation.
		if (CoreService.contactItems.size() == 0) {
			Intent intent = new Intent(this, CoreService.class);
			intent.putExtra("action", "com.kc.logic.loadrenewcontacts");
			startService(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(refreshReceiver);
	}

	/** 取CoreService中联系人的副本显示(加载线程会改动原列表) */
	void refreshList() {
		// A fresh copy each time means the adapter never iterates the list that the loading thread
		// mutates.
		listAdapter.items = new ArrayList<ContactItem>(CoreService.contactItems);
		listAdapter.notifyDataSetChanged();
		// The empty view follows the copy just taken, not the shared list.
		emptyView.setVisibility(listAdapter.items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 联系人加载或归属地刷新完成 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList();
		}
	}

	/** 点击联系人拨打 */
	private class DialItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the copy. item.type is passed in dialContact's localName slot.
			ContactItem item = listAdapter.items.get(position);
			AppNavigator.dialContact(item.name, item.number, item.type,
					KcContactsListActivity.this);
		}
	}

	private class ContactsListAdapter extends BaseAdapter {
		/**
		 * Starts empty, so the list shows nothing until the first refreshList.
		 */
		List<ContactItem> items = new ArrayList<ContactItem>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactsAdapter.ContactViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(KcContactsListActivity.this)
						.inflate(R.layout.kc_contact_list_item, null);
				holder = new ContactsAdapter.ContactViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ContactsAdapter.ContactViewHolder) convertView.getTag();
			}
			ContactItem item = items.get(position);
			// 同一首字母的第一个联系人上方显示字母
			boolean first = position == 0
					|| !item.sortLetter.equals(items.get(position - 1).sortLetter);
			// The header shows only at position 0 or when sortLetter differs from the previous
			// row. For example, letters A, A, B show headers at rows 0 and 2. Headers group
			// correctly only when equal letters are adjacent in the list.
			holder.letterView.setVisibility(first ? View.VISIBLE : View.GONE);
			// The text is set even when the header is hidden, so a recycled row never keeps an old
			// letter.
			holder.letterView.setText(item.sortLetter);
			holder.nameView.setText(item.name);
			holder.numberView.setText(item.number + " " + item.areaName);
			return convertView;
		}
	}
}
