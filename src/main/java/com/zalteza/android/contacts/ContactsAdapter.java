/*
 * Filterable adapter for contact search while dialing. It reads AppConfig.searchResults directly
 * on every call and keeps no copy of its own. ContactFilter, which fills that list, is created on
 * first request and then reused. ContactViewHolder is shared with KcContactsListActivity, which
 * uses the same row layout.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.AppConfig;

import org.contacts.model.ContactItem;

/**
 * 拨号时的联系人搜索结果：显示ContactFilter排好序放在AppConfig.searchResults中的联系人。
 */
public class ContactsAdapter extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	private ContactFilter filter;

	public ContactsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Because the count comes straight from the shared list, it changes as soon as that list
		// changes, not when the adapter is rebuilt.
		return AppConfig.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return AppConfig.searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		// Created lazily, and the same instance is returned on every later call.
		if (filter == null) {
			filter = new ContactFilter(this);
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kc_contact_list_item, null);
			holder = new ContactViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		ContactItem item = (ContactItem) getItem(position);
		// Search results never show the letter header, even though the shared row layout has one.
		holder.letterView.setVisibility(View.GONE);
		holder.nameView.setText(item.name);
		holder.numberView.setText(item.number + " " + item.areaName);
		return convertView;
	}

	/**
	 * 联系人行：首字母、姓名、号码(和归属地)
	 */
	static class ContactViewHolder {
		final TextView letterView;
		final TextView nameView;
		final TextView numberView;

		/**
		 * Looks up the three views once per inflated row. Both adapters need kc_contact_list_item
		 * to contain these ids.
		 */
		ContactViewHolder(View row) {
			letterView = (TextView) row.findViewById(R.id.contact_sort_letter);
			nameView = (TextView) row.findViewById(R.id.contact_name);
			numberView = (TextView) row.findViewById(R.id.contact_number);
		}
	}
}
