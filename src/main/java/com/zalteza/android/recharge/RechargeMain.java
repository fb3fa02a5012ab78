/*
 * Recharge tab. It shows the pay-info text from preferences and the rows of the rechargemenu
 * table, read through CustomProvider, as a single-choice list of amounts. Four card-type buttons
 * open KcRechargeAll with the chosen pay type and the checked amount. The payinfoupdate broadcast
 * reloads both. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zalteza.android.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.base.db.provider.RechargeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值标签：充值金额(系统消息保存的充值菜单rechargemenu)和充值卡类型(AppConfig.payTypes)，
 * 选择后打开KcRechargeAll。收到com.zalteza.android.payinfoupdate时重新读取。
 */
public class RechargeMain extends KcBaseActivity {
	private ListView menuList;
	private TextView payInfoView;
	private List<RechargeMenuItem> menuItems = new ArrayList<RechargeMenuItem>();
	private BroadcastReceiver payInfoReceiver = new PayInfoReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_main);
		setPageTitle("充值");
		payInfoView = (TextView) findViewById(R.id.recharge_pay_info);
		menuList = (ListView) findViewById(R.id.recharge_menu_list);
		// The buttons map to AppConfig.payTypes[0] to [3]. ChargeClickListener treats only the
		// first three as types that have a card number field.
		findViewById(R.id.recharge_mobile).setOnClickListener(new CardTypeClick(AppConfig.payTypes[0]));
		findViewById(R.id.recharge_unicom).setOnClickListener(new CardTypeClick(AppConfig.payTypes[1]));
		findViewById(R.id.recharge_telecom).setOnClickListener(new CardTypeClick(AppConfig.payTypes[2]));
		findViewById(R.id.recharge_own).setOnClickListener(new CardTypeClick(AppConfig.payTypes[3]));

		registerReceiver(payInfoReceiver, new IntentFilter("com.zalteza.android.payinfoupdate"));
		loadRechargeMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payInfoReceiver);
	}

	/** 读取充值渠道说明和rechargemenu表，默认选中突出显示的一项(没有则第一项) */
	void loadRechargeMenu() {
		String payInfo = Prefs.getString(this, AppConfig.payPrefsKey, "");
		payInfoView.setText(payInfo);
		payInfoView.setVisibility(payInfo.length() > 0 ? View.VISIBLE : View.GONE);

		// Cleared first, so repeated broadcasts rebuild the list instead of appending duplicates.
		menuItems.clear();
		// The authority and path match CustomProvider's rechargemenu table. Sorting by _id keeps
		// rows in insertion order.
		Cursor cursor = getContentResolver().query(Uri.parse(
				"content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/rechargemenu"),
				null, null, null, "_id");
		// A null cursor leaves the menu empty, and then nothing is preselected.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				menuItems.add(new RechargeMenuItem(
						cursor.getString(cursor.getColumnIndex("money")),
						cursor.getString(cursor.getColumnIndex("showtext")),
						cursor.getString(cursor.getColumnIndex("highlight"))));
			}
			cursor.close();
		}

		List<String> texts = new ArrayList<String>();
		// Starts at -1 for an empty table, else 0. selected is replaced only while it is still 0.
		// For example, highlights "0", "1", "1" select row 1.
		int selected = menuItems.isEmpty() ? -1 : 0;
		for (int i = 0; i < menuItems.size(); i++) {
			texts.add(menuItems.get(i).getText());
			if (selected == 0 && "1".equals(menuItems.get(i).getHighlight())) {
				selected = i;
			}
		}
		// A new adapter on every load resets the checked state, so the preselection is applied
		// afterwards.
		menuList.setAdapter(new MenuAdapter(texts));
		if (selected >= 0) {
			menuList.setItemChecked(selected, true);
		}
	}

	/** 以所选金额打开该类型的充值卡充值 */
	void openRecharge(int payType) {
		// With nothing checked this is ListView.INVALID_POSITION (-1), so money becomes "". The
		// range check also covers a position left over from an older, longer list.
		int position = menuList.getCheckedItemPosition();
		String money = position >= 0 && position < menuItems.size()
				? menuItems.get(position).getMoney() : "";
		Intent intent = new Intent(this, KcRechargeAll.class);
		// KcRechargeAll receives the pay type as int extra mmMoneyType and the amount as string
		// extra money.
		intent.putExtra("mmMoneyType", payType);
		intent.putExtra("money", money);
		startActivity(intent);
	}

	/** 充值卡类型按钮 */
	private class CardTypeClick implements View.OnClickListener {
		private final int payType;

		CardTypeClick(int payType) {
			this.payType = payType;
		}

		@Override
		public void onClick(View v) {
			openRecharge(payType);
		}
	}

	/** 充值渠道信息已更新(系统消息) */
	private class PayInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadRechargeMenu();
		}
	}

	/** 充值金额列表，突出显示的项用醒目颜色 */
	private class MenuAdapter extends ArrayAdapter<String> {
		MenuAdapter(List<String> texts) {
			super(RechargeMain.this, android.R.layout.simple_list_item_single_choice, texts);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			// Colors come from menuItems at the same index as the text. This works because
			// loadRechargeMenu fills texts and menuItems in one loop, and the two must stay
			// aligned.
			view.setTextColor("1".equals(menuItems.get(position).getHighlight())
					? 0xFFD84315 : 0xFF000000);
			return view;
		}
	}
}
