/*
 * Shows the details of one grouped call-log entry: a one-row list with the contact's number and
 * its location, and a list of each call in the group with its direction and time. The group is
 * taken from the shared CoreService.callLogGroups list at the "POSITION" extra of the launching
 * Intent, which defaults to 0. Both adapters are inner classes, so they read the activity's
 * contactNumber and location fields. The call list works from a copy of the group's logs taken in
 * onCreate.
 */
package com.zalteza.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.AndroidVersion;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.Logger;
import com.zalteza.android.service.CoreService;

import java.util.ArrayList;

/**
 * 展示通话记录详细信息列表界面
 * 
 */
public class KcCallLogDetailsActivity extends KcBaseActivity {

	private static final String TAG = KcCallLogDetailsActivity.class
			.getSimpleName();
	private ListView contactDetailsList;
	private ListView callLogList;
	String contactNumber;
	String contactName;

	private int position;
	/**
	 * 归属地
	 */
	String location;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kc_calllog_details_list);
		setTitleText("通话记录");
		initTitleBar();
		contactDetailsList = (ListView) findViewById(R.id.contact_details_lstView);
		callLogList = (ListView) findViewById(R.id.calllog_details_lstView);

		Intent intent = getIntent();
		// 位置标识
		position = intent.getIntExtra("POSITION", 0);
		// 判断联系人列表的长度是否正确,
		if (position >= CoreService.callLogGroups.size()) {
			Logger.error(TAG, "call_log_list's size IndexOutOfBoundsException");
			return;
		}

		// 获取联系人分组对象
		CallLogGroup group = CoreService.callLogGroups.get(position);
		// 联系人号码
		contactNumber = group.getFirstItem().number;
		// 联系人姓名
		contactName = group.getFirstItem().name;
		// 号码归属地
		location = group.getLocation();
		// 通话详细列表适配器
		CallLogDetailsAdapter callLogDetailsAdapter = new CallLogDetailsAdapter(
				KcCallLogDetailsActivity.this);
		callLogDetailsAdapter.setLogs(group.getLogs());
		callLogList.setAdapter(callLogDetailsAdapter);

		// 联系人详细列表适配器
		ContactDetailsAdapter contactDetailsAdapter = new ContactDetailsAdapter(
				KcCallLogDetailsActivity.this);
		contactDetailsList.setAdapter(contactDetailsAdapter);
		// The listener receives this activity and so can reach its package-visible contactNumber,
		// contactName and location.
		contactDetailsList
				.setOnItemClickListener(new CallLogItemClickListener(this));
	}

	/**
	 * 联系人对应的号码类
	 */
	private class ContactDetailsHolder {
		private TextView numberView;
		private TextView locationView;
	}

	/**
	 * 联系人详细列表适配器
	 */
	private class ContactDetailsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ContactDetailsAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The contact list always has exactly one row, which shows the group's number and
			// location.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than any data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactDetailsHolder holder = null;
			String number = contactNumber;
			// Row views are inflated and cached in the tag only when the ListView passes no
			// recycled row to reuse.
			if (convertView == null) {
				holder = new ContactDetailsHolder();
				convertView = inflater.inflate(
						R.layout.kc_contact_details_item, null);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.contact_details_number);
				holder.locationView = (TextView) convertView
						.findViewById(R.id.prog_list_local);
				convertView.setTag(holder);

			} else {
				holder = (ContactDetailsHolder) convertView.getTag();
			}
			holder.numberView.setText(number);
			holder.locationView.setText(location);

			return convertView;
		}
	}

	/**
	 * 通话记录详情item类
	 */
	private class CallLogViewHolder {
		private ImageView typeIcon;
		private TextView typeView;
		private TextView timeView;
	}

	/**
	 * 通话详细界面适配器
	 */
	private class CallLogDetailsAdapter extends BaseAdapter {
		/**
		 * Raw list whose elements are cast to CallLogItem when rows are bound.
		 */
		private ArrayList logs;
		private LayoutInflater inflater;

		public CallLogDetailsAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * 设置数据，保存列表的副本
		 */
		public void setLogs(ArrayList logs) {
			// A null argument keeps any earlier copy. Copying means later changes to the group's
			// list cannot alter the row count the ListView has already read.
			if (logs != null) {
				this.logs = new ArrayList(logs);
			}
		}

		@Override
		public int getCount() {
			// Before setLogs succeeds, the adapter reports zero rows.
			return logs == null ? 0 : logs.size();
		}

		@Override
		public Object getItem(int position) {
			return logs == null ? null : logs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CallLogViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new CallLogViewHolder();
				convertView = this.inflater.inflate(
						R.layout.kc_calllog_details_item, null);
				viewHolder.typeView = (TextView) convertView
						.findViewById(R.id.calllogtype);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.calllogtime);
				viewHolder.typeIcon = (ImageView) convertView
						.findViewById(R.id.calllogdetails_imsg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CallLogViewHolder) convertView.getTag();
			}
			// Type "1" is shown as incoming and "2" as outgoing; every other value is shown as
			// missed.
			if (((CallLogItem) logs.get(position)).type.equals("1")) {
				viewHolder.typeView.setText("呼入");
				viewHolder.typeIcon.setImageResource(R.drawable.incall);
				viewHolder.typeView.setTextColor(mContext
						.getResources().getColor(R.color.calllog_incall_color));
			} else if (((CallLogItem) logs.get(position)).type.equals("2")) {
				viewHolder.typeView.setText("呼出");
				viewHolder.typeIcon.setImageResource(R.drawable.tocall);
				viewHolder.typeView.setTextColor(mContext
						.getResources().getColor(R.color.calllog_tocall_color));
			} else {
				viewHolder.typeView.setText("未接");
				viewHolder.typeIcon.setImageResource(R.drawable.noincall);
				viewHolder.typeView.setTextColor(mContext
						.getResources().getColor(R.color.calllog_nocall_color));
			}
			// 更改时间格式
			viewHolder.timeView.setText(AndroidVersion.formatTime(Long.valueOf(
					((CallLogItem) logs.get(position)).time)));
			return convertView;
		}
	}
}
