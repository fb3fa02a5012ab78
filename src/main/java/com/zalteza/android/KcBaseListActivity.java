/*
 * List base activity. onCreate sets the default layout, starts contact sync in CoreService and
 * installs SelectAdapter. Each resume copies the loaded contacts into the adapter and updates the
 * footer count. Tapping a row toggles its check and posts a message with that row's number and
 * name to handler, which passes it to both message hooks. Views are looked up again whenever the
 * content changes, so a subclass layout may lack any of them.
 */
package com.zalteza.android;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.ContactDatabase;
import com.zalteza.android.service.CoreService;

import org.contacts.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表界面的基类。默认界面是已加载联系人号码的勾选列表(勾选发消息12、取消发消息22，带phone和name)，
 * 下面是按钮栏；子类也可以换成自己的布局(拨号界面)。
 */
public class KcBaseListActivity extends ListActivity {
	public Context context = this;
	/**
	 * Every message goes to handleMessage and then to onHandleMessage.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			KcBaseListActivity.this.handleMessage(msg);
			KcBaseListActivity.this.onHandleMessage(msg);
		}
	};
	public KcBaseActivity.KcToast toast = new KcBaseActivity.KcToast(this);

	public ListView listView;
	public SelectAdapter adapter;
	public View buttonPanel;
	private TextView footerView;
	public View contactsButton;
	public TextView freeTimeText;
	public ImageButton titleRightButton;
	private TextView titleView;
	public ContactDatabase contactDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView triggers onContentChanged, which fills listView and the panel fields.
		setContentView(R.layout.kc_base_list);
		// 全选用的号码表由已加载的联系人复制而来
		CoreService.startContactSync(this);
		adapter = new SelectAdapter();
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so contacts synced while the activity was paused appear on
		// return.
		refreshList();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		listView = getListView();
		buttonPanel = findViewById(R.id.buttonPanel);
		footerView = (TextView) findViewById(R.id.list_footer);
		contactsButton = findViewById(R.id.contacts_button);
		freeTimeText = (TextView) findViewById(R.id.free_time_text);
		// Cleared so that after a new layout, setTitleText binds to the new title bar.
		titleView = null;
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
		}
		return super.registerReceiver(receiver, filter);
	}

	/** 消息钩子 */
	protected void handleMessage(Message msg) {
	}

	protected void onHandleMessage(Message msg) {
	}

	/** 标题栏(布局里没有时插在最上面)，剩余免费时间也显示在这里 */
	public void setTitleText(String title) {
		if (titleView == null) {
			View bar = KcBaseActivity.findTitleBar(this);
			titleView = (TextView) bar.findViewById(R.id.title_bar_text);
			titleRightButton = (ImageButton) bar.findViewById(R.id.title_bar_right_image);
			// A free-time view found in the layout takes precedence over the one in the bar.
			if (freeTimeText == null) {
				freeTimeText = (TextView) bar.findViewById(R.id.free_time_text);
			}
		}
		titleView.setText(title);
	}

	public void setFooterEnable(boolean enable) {
		if (footerView != null) {
			footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	/** 重新取已加载的联系人 */
	public void refreshList() {
		if (adapter != null) {
			adapter.reload();
			if (footerView != null) {
				// Example: 25 loaded contacts show "共25个号码".
				footerView.setText("共" + adapter.getCount() + "个号码");
			}
		}
	}

	/** 联系人号码勾选列表 */
	public class SelectAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * The adapter's own list of the contacts, so later changes to CoreService.contactItems
		 * show only after reload.
		 */
		final List<ContactItem> items = new ArrayList<ContactItem>();
		boolean[] checked = new boolean[0];

		void reload() {
			items.clear();
			items.addAll(CoreService.contactItems);
			// Checks reset to all false only when the count changes. With the same count they stay
			// by position, even if the contacts themselves changed.
			if (checked.length != items.size()) {
				checked = new boolean[items.size()];
			}
			notifyDataSetChanged();
		}

		/**
		 * Changes the marks without posting any message.
		 */
		public void setAllChecked(boolean check) {
			for (int i = 0; i < checked.length; i++) {
				checked[i] = check;
			}
			notifyDataSetChanged();
		}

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
			CheckBox box = (CheckBox) convertView;
			if (box == null) {
				box = new CheckBox(context);
				// The listener is attached once when a box is created; recycled boxes keep it.
				box.setOnClickListener(this);
			}
			ContactItem item = items.get(position);
			box.setText(item.name + "\n" + item.number);
			box.setChecked(checked[position]);
			// The tag carries the row index, so onClick knows which entry was tapped.
			box.setTag(position);
			return box;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			checked[position] = ((CheckBox) v).isChecked();
			// The check state is already stored before the message is built, so a hook that reads
			// the adapter sees the new mark.
			Message msg = handler.obtainMessage(checked[position] ? 12 : 22);
			Bundle data = new Bundle();
			data.putString("phone", items.get(position).number);
			data.putString("name", items.get(position).name);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
