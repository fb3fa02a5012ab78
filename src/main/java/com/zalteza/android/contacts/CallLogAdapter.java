/*
 * List adapter for the dial page's grouped call log. It copies CoreService.sortedCallLogGroups
 * once, when it is constructed, so later changes to the shared list appear only in a newly built
 * adapter. Each row is drawn from its group's first item, with the group size, area name and a
 * type icon. A tap opens KcCallLogDetailsActivity with the group's index in
 * CoreService.callLogGroups.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.AndroidVersion;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.view.KcCallLogDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号页的通话记录：按号码分组、最新的在前(KcCallLogManagement.sortCallLogs排好放在
 * CoreService.sortedCallLogGroups中)。点击一行打开该号码的通话记录详情。
 */
public class CallLogAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<CallLogGroup> groups;

	public CallLogAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// 保存一份副本，加载线程改动列表时不影响显示中的列表
		this.groups = new ArrayList<CallLogGroup>(CoreService.sortedCallLogGroups);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids refer to places in this snapshot, not to
		// particular groups.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.kc_calllog_item, null);
			holder = new CallLogViewHolder();
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.calllog_type_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.calllog_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.calllog_number);
			holder.timeView = (TextView) convertView.findViewById(R.id.calllog_time);
			convertView.setTag(holder);
		} else {
			holder = (CallLogViewHolder) convertView.getTag();
		}

		final CallLogGroup group = groups.get(position);
		// The row shows only the group's first item; the other items add only to the count.
		CallLogItem item = group.getFirstItem();
		// A null or empty name falls back to the number, so a row never shows a blank name.
		String name = item.name == null || item.name.length() == 0 ? item.number : item.name;
		int count = group.getItems().size();
		// A group of 3 items shows "name (3)"; a group of 1 item shows just the name.
		holder.nameView.setText(count > 1 ? name + " (" + count + ")" : name);
		holder.numberView.setText(item.number + " " + group.getAreaName());
		holder.timeView.setText(AndroidVersion.formatTime(item.time));
		// Type "1" shows the incall icon and "2" the tocall icon. Any other value, including null,
		// shows noincall; the "1".equals form cannot throw on null.
		if ("1".equals(item.type)) {
			holder.typeIcon.setImageResource(R.drawable.incall);
		} else if ("2".equals(item.type)) {
			holder.typeIcon.setImageResource(R.drawable.tocall);
		} else {
			holder.typeIcon.setImageResource(R.drawable.noincall);
		}

		// Rows are recycled, so the listener is replaced on every bind to capture this position's
		// group rather than a stale one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情页按CoreService.callLogGroups中的位置取分组
				Intent intent = new Intent(context, KcCallLogDetailsActivity.class);
				// The index is looked up in callLogGroups, not taken from the adapter position,
				// because this adapter lists the separately sorted groups.
				intent.putExtra("POSITION", CoreService.callLogGroups.indexOf(group));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the four views found once per inflated row, so recycled rows skip findViewById.
	 */
	private static class CallLogViewHolder {
		ImageView typeIcon;
		TextView nameView;
		TextView numberView;
		TextView timeView;
	}
}
