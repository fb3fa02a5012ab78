/*
 * Runs the dial tab. A keypad feeds digits into a number field, and each change to that field
 * switches the screen between the call-history list and a contact list filtered by the text.
 * Keypad clicks become key-down events sent to the field, so InputWatcher is the one place that
 * updates the lists, the shared search results and the parent's toggle callback. Messages on the
 * inherited handler drive the rest: code 2 rebuilds the call history, and code 4 carries a
 * free-time value in seconds that starts a one-second countdown. onStart asks the server for that
 * free time, and a receiver for call and show-call-log broadcasts is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zalteza.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.AndroidVersion;
import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.ContactDatabase;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.contacts.CallLogAdapter;
import com.zalteza.android.contacts.ContactsAdapter;
import com.zalteza.android.data.KcCallLogManagement;
import com.zalteza.android.recommend.KcMakeMoneyActivity;
import com.zalteza.android.view.KcServiceInfoActivity;
import com.zalteza.android.view.TabReselectListener;
import com.zalteza.android.view.ToggleCallback;
import com.sqdh.device.DeviceInfo;
import com.sqdh.network.NetworkDispatcher;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.SignUtil;

public class DialActivity extends KcBaseListActivity implements
		View.OnClickListener, View.OnLongClickListener, TabReselectListener {
	private final String logTag = "KcDialActivity";
	private ListView contactList; //联系人
	private ContactsAdapter contactAdapter = null;
	private InputMethodManager inputMethodManager;
	private Object lock = new Object();
	public LinearLayout dialpad; //拨号区域
	EditText phoneNumberView;   //电话号码编辑框
	private ListView callLogList; //呼叫历史列表
	private TextView emptyView;   //呼叫历史为空时的显示
	public ToggleCallback tabController;  //父Activity回调
	private ImageButton deleteButton; //删除按钮
	private CallLogAdapter callLogAdapter; //通话记录适配器
	/**
	 * Static, so it is shared by every instance and can be read without a reference to the
	 * activity. afterTextChanged keeps it equal to whether the field holds text.
	 */
	public static boolean hasDialInput = false; //是否已输入号码
	private LinearLayout editImgLayout;    //号码编辑布局
	private BroadcastReceiver callReceiver = new CallActionReceiver(this);    // 广播接受者实例

	/**
	 * Starts at 0, so the first back press is always more than 3000 ms later and only shows the
	 * hint.
	 */
	private long lastBackPressTime;   //后退键按下时间

	/**
	 * Re-syncs the parent's toggle with the field when the activity returns. Non-empty text passes
	 * true and empty text passes false. Without a parent callback nothing is sent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (phoneNumberView.getText().length() > 0) {
			if (tabController != null) {
				tabController.onToggle(true);
			}
		} else {
			if (tabController != null) {
				tabController.onToggle(false);
			}
		}

	}

	//免费时间请求
	private void requestFreeCallTime() {
		// A stored user id equal to the empty string ends the request before any network call.
		String uid = Prefs.getString(context,
				"PREFS_ID_OF_KC");   //用户Id
		if ("".equals(uid))
			return;
		String url = Prefs.getString(context,
				"DfineUri_prefix")
				+ "/mobile/free_call_time";   //免费时间地址

		String invite = DeviceInfo.getInviteCode();    //邀请码
		String version = DeviceInfo.getAppVersion();   //版本号
		String pv = DeviceInfo.getPlatform();          // 手机平台
		String device_id = AndroidVersion.getDeviceId(context);  // 设备编号
		String imsi = DeviceInfo.getImsi();
		// Millisecond timestamp as a decimal string. The same value goes into the signed text and
		// the tm parameter, so both must use it.
		String tm = System.currentTimeMillis() + "";    // 时间戳
		// The signature covers the same values sent as parameters, joined in the fixed order uid,
		// invite, version, platform, device id, IMSI, time, plus a constant suffix. Changing a
		// value or the order on one side only changes the signature.
		String sign = SignUtil.sign(uid + invite + version + pv
				+ device_id + imsi + tm + "YOUR_SIGN_SALT");
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("invite", invite);
		params.put("uid", uid);
		params.put("v", version);
		params.put("pv", pv);
		params.put("device_id", device_id);
		params.put("imsi", imsi);
		params.put("tm", tm);
		params.put("sign", sign);
		// The request is asynchronous, and its reply is handled by DialResponseHandler, which
		// holds this activity.
		NetworkDispatcher.get(url, params, new DialResponseHandler(this));
	}
	//免费时间
	private FreeTimeCountDown freeTimeTimer = null;

	/**
	 * Only codes 2 and 4 are acted on here, and every message first goes to the superclass.
	 */
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 2:  //更新通话记录
			// The logs are sorted before a new adapter is built, so the rebuilt list shows them in
			// sorted order.
			KcCallLogManagement.sortCallLogs(); 
			callLogAdapter = new CallLogAdapter(context);
			callLogList.setAdapter(callLogAdapter);
			// Visibility follows the adapter's row count. With zero rows the empty text shows and
			// the list hides; otherwise the reverse.
			if (callLogList.getCount() > 0) {
				emptyView.setVisibility(View.GONE);
				callLogList.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				callLogList.setVisibility(View.GONE);
			}
			break;
		case 4:  //免费时间更新成功
			// A missing freetime key reads as 0, which skips the block and leaves any running
			// countdown untouched.
			long freetime = msg.getData().getLong("freetime", 0);
			if (freetime > 0) {
				// Any running countdown is cancelled first, so two timers never write the text at
				// once.
				if (freeTimeTimer != null) {
					freeTimeTimer.cancel();
				}
				// Seconds become milliseconds with one tick per second. For example, 90 gives a
				// 90000 ms timer that ticks 90 times.
				freeTimeTimer = new FreeTimeCountDown(freetime * 1000, 1000);
				freeTimeTimer.start();

				// 第一次安装需要显示图片
				if (Prefs.getBoolean(context, "freetime_first", true)) {
					// 第一次显示图片
					freeTimeImage.setVisibility(View.VISIBLE);
					// The flag is cleared straight after the first showing, so later positive
					// replies do not show the image again.
					Prefs.putBoolean(context, "freetime_first", false);
					// 关闭
					freeTimeImage.setOnClickListener(new DialHideClickListener(
							this));
				}
			}
			break;
		}
	}

	/**
	 * Assigned in onCreate, then read by handleMessage and by the countdown's onFinish.
	 */
	ImageView freeTimeImage;

	/**
	 * The request runs on every start, not only on creation, so each return to the foreground
	 * sends a new one.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		requestFreeCallTime();
	}

	/**
	 * Order matters: initViews must assign the number field before hideKeyboard reads its window
	 * token.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_dial_layout);
		// This is null when the activity has no parent, which is why each onToggle call checks
		// tabController first.
		tabController = (ToggleCallback) getParent();

		setTitleText("通话记录");

		// A non-empty stored VIP validity string shows the right title button with the VIP
		// settings icon.
		if (Prefs.getString(context, "VipValidtime")
				.length() > 0) {
			titleRightButton
					.setVisibility(View.VISIBLE); //右边按钮显示
			titleRightButton
					.setImageResource(R.drawable.title_setting_vip); //右边按钮图标
		}

		initViews(); //初始化控件
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalteza.android.dial.call"); //呼叫的时候，呼叫广播
		filter.addAction("com.zalteza.android.show.calllog"); //显示通话记录的广播
		registerReceiver(callReceiver, filter);
		initEmptyState();
		hideKeyboard(); //隐藏软键盘
		freeTimeImage = (ImageView) findViewById(R.id.free_time_img); // 免费中图标
		contactsButton.setVisibility(View.GONE); //隐藏拨打电话右边 电话簿 按钮

		// Auto mode is stored as 1, and an unset mode reads as 3. The thread starts only when auto
		// mode is set and Wi-Fi is connected.
		boolean wifiConnected = NetworkUtil.isWifiConnected(context); // 检测网路模式
		if (Prefs.getInt(context, "dialMode",
				3) == 1
				&& wifiConnected)
			new SipStartThread(this).start(); // 自动拨打模式且网络检测通过时启动
	}

	/**
	 * Clears the shared search results and stops the receiver and the countdown, so neither can
	 * call back into the destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.searchResults.clear();
		unregisterReceiver(callReceiver);
		if (freeTimeTimer != null) {
			freeTimeTimer.cancel();
		}
	}

	/**
	 * getListView returns the contact search list. Call history lives in a separate ListView.
	 */
	private void initViews() {
		contactDatabase = new ContactDatabase(context);
		dialpad = (LinearLayout) findViewById(R.id.dialpad);
		contactList = getListView();  //电话簿列表
		emptyView = (TextView) findViewById(R.id.empty_view);
		// sendEmptyMessage only queues message 2, so it is handled after this method returns, by
		// which time callLogList below has been assigned.
		handler.sendEmptyMessage(2);  //更新通话记录
		phoneNumberView = (EditText) findViewById(R.id.PhoneNumberView); //编辑框
		callLogList = (ListView) findViewById(R.id.calllog_list);	//通话记录列表

		// A pending number is shown only when a display name resolves for it. It is then cleared
		// so it is used once. If the name is null, the number stays pending.
		if (!"".equals(AppConfig.pendingNumber)) {  //待拨号码
			String displayName = AndroidVersion.getDisplayName(context,
					AppConfig.pendingNumber);
			if (displayName != null) {
				// TYPE_NULL stops the soft keyboard from editing the field, so only the keypad
				// changes it.
				phoneNumberView.setInputType(InputType.TYPE_NULL);
				phoneNumberView.setText(displayName);
				phoneNumberView.requestFocus();
				AppConfig.pendingNumber = "";
			}
		}
		findViewById(R.id.DigitOneButton).setOnClickListener(this);
		findViewById(R.id.DigitTwoButton).setOnClickListener(this);
		findViewById(R.id.DigitThreeButton).setOnClickListener(this);
		findViewById(R.id.DigitFourButton).setOnClickListener(this);
		findViewById(R.id.DigitFiveButton).setOnClickListener(this);
		findViewById(R.id.DigitSixButton).setOnClickListener(this);
		findViewById(R.id.DigitSevenButton).setOnClickListener(this);
		findViewById(R.id.DigitEightButton).setOnClickListener(this);
		findViewById(R.id.DigitNineButton).setOnClickListener(this);
		findViewById(R.id.DigitJingButton).setOnClickListener(this);
		findViewById(R.id.DigitFlagButton).setOnClickListener(this);
		findViewById(R.id.DigitZeroButton).setOnClickListener(this);
		// Zero has both actions: a click enters 0 and a long click enters plus.
		findViewById(R.id.DigitZeroButton).setOnLongClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.DeleteCharacterButton);  //删除编辑框上的内容
		deleteButton.setOnClickListener(this);
		// Delete has both actions: a click removes one character and a long click clears the
		// field.
		deleteButton.setOnLongClickListener(this);
		// The watcher handles all list switching, so keypad input and setText take the same path.
		phoneNumberView.addTextChangedListener(new InputWatcher());
		contactAdapter = new ContactsAdapter(this);
		contactList.setAdapter(contactAdapter);
		editImgLayout = (LinearLayout) findViewById(R.id.edit_dia_img_layout);
		contactList.setOnScrollListener(new DialListScrollListener(this));
		callLogList.setOnScrollListener(new DialHistoryScrollListener(this));
	}

	/**
	 * Reselecting the dial tab flips the keypad between VISIBLE and GONE and sets the matching tab
	 * icon. INVISIBLE matches neither branch, so nothing happens then.
	 */
	@Override
	public void onTabReselect(View tabView) {
		int icon_pressed = R.drawable.ic_tab_visibility_pressed;
		int icon_normal = R.drawable.ic_tab_visibility_normal;
		int vis = dialpad.getVisibility();
		if (vis == View.VISIBLE) {
			// hide dialpad
			dialpad.setVisibility(View.GONE);
			if (dialpad.getVisibility() == View.GONE) {
				icon_normal = R.drawable.ic_tab_invisibility_normal;
				icon_pressed = R.drawable.ic_tab_invisibility_pressed;
			}
			setTabIcon(tabView, icon_normal, icon_pressed, "拨号");
			if (tabController != null) {
				tabController.onToggle(false);
			}
		} else if (vis == View.GONE) {
			// show dialpad
			dialpad.setVisibility(View.VISIBLE);
			setTabIcon(tabView, R.drawable.ic_tab_visibility_normal,
					R.drawable.ic_tab_visibility_pressed, "拨号");
			// After the keypad is shown, the parent toggle turns on only if the field already
			// holds text.
			if (tabController != null && null != phoneNumberView
					&& phoneNumberView.getText().toString().length() > 0) {
				tabController.onToggle(true);
			} else {
				if (tabController != null) {
					tabController.onToggle(false);
				}
			}
		}
	}

	/**
	 * The selected state gets the pressed image and every other state gets the normal one. The
	 * empty state array must be added last, because StateListDrawable uses the first entry that
	 * matches.
	 */
	private void setTabIcon(View tabView, int normal, int pressed, CharSequence description) {
		ImageView iconView = (ImageView) tabView.findViewById(R.id.icon);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_selected }, getResources()
				.getDrawable(pressed));
		d.addState(new int[] {}, getResources().getDrawable(
				normal));
		iconView.setBackgroundDrawable(d);
	}

	/**
	 * 长按事件
	 */
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.DeleteCharacterButton:    //删除 长按 删除全部编辑框上的编辑内容
			// Clearing the text also fires the watcher. The search results are cleared here as
			// well, so the contact adapter redraws empty.
			phoneNumberView.getText().clear();
			AppConfig.searchResults.clear();
			contactAdapter.notifyDataSetChanged();
			break;
		case R.id.DigitZeroButton:
			sendKeyEvent(KeyEvent.KEYCODE_PLUS);  //输入 +
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.DigitOneButton:
			sendKeyEvent(KeyEvent.KEYCODE_1);
			sendDigitKey(1);
			break;
		case R.id.DigitTwoButton:
			sendKeyEvent(KeyEvent.KEYCODE_2);
			sendDigitKey(2);
			break;
		case R.id.DigitThreeButton:
			sendKeyEvent(KeyEvent.KEYCODE_3);
			sendDigitKey(3);
			break;
		case R.id.DigitFourButton:
			sendDigitKey(4);
			sendKeyEvent(KeyEvent.KEYCODE_4);
			break;
		case R.id.DigitFiveButton:
			sendKeyEvent(KeyEvent.KEYCODE_5);
			sendDigitKey(5);
			break;
		case R.id.DigitSixButton:
			sendKeyEvent(KeyEvent.KEYCODE_6);
			sendDigitKey(6);
			break;
		case R.id.DigitSevenButton:
			sendKeyEvent(KeyEvent.KEYCODE_7);
			sendDigitKey(7);
			break;
		case R.id.DigitEightButton:
			sendKeyEvent(KeyEvent.KEYCODE_8);
			sendDigitKey(8);
			break;
		case R.id.DigitNineButton:
			sendKeyEvent(KeyEvent.KEYCODE_9);
			sendDigitKey(9);
			break;
		// *
		case R.id.DigitFlagButton:
			sendKeyEvent(KeyEvent.KEYCODE_STAR);
			sendDigitKey(7);
			break;
		case R.id.DigitZeroButton:
			sendKeyEvent(KeyEvent.KEYCODE_0);
			sendDigitKey(2);
			break;
		// #
		case R.id.DigitJingButton:
			sendKeyEvent(KeyEvent.KEYCODE_POUND);
			sendDigitKey(9);
			break;
		// 删除
		case R.id.DeleteCharacterButton:
			sendKeyEvent(KeyEvent.KEYCODE_DEL);
			sendDigitKey(15);
			break;
		}
	}

	private void initEmptyState() {
	}

	private void sendDigitKey(int key) {
	}

	private void sendKeyEvent(int keyCode) {

		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		// Only ACTION_DOWN is sent, straight to the field's onKeyDown, rather than through the
		// window.
		phoneNumberView.onKeyDown(keyCode, event);

		// If a delete leaves the field empty, the shared search results are cleared and the
		// contact adapter redraws.
		if (keyCode == KeyEvent.KEYCODE_DEL
				&& phoneNumberView.getText().toString().length() <= 0) {
			AppConfig.searchResults.clear();
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the input manager in a field and hides the soft keyboard for the number field's
	 * window.
	 */
	private void hideKeyboard() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				phoneNumberView.getWindowToken(), 0);
	}

	/**
	 * Does nothing when the keypad is already hidden. It uses the tab view that NetPhoneMainTab
	 * holds statically, whereas onTabReselect is handed its view.
	 */
	final void hideDialpad() {
		if (dialpad.getVisibility() == View.VISIBLE) {
			dialpad.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			if (tabController != null) {
				tabController.onToggle(false);
			}
			setTabIcon(NetPhoneMainTab.dialTabView,
					R.drawable.ic_tab_invisibility_normal,
					R.drawable.ic_tab_invisibility_pressed, "拨号");
		}
	}

	/**
	 * 菜单准备方法
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each opening. Items 2 and 3 are offered only while the number
		// field is empty, so typing hides them.
		menu.clear();

		if (phoneNumberView != null
				&& phoneNumberView.getText().toString().length() == 0) {
			menu.add(0, 2, 0, "清除所有记录").setIcon(
					R.drawable.menu_delete);
			menu.add(0, 3, 0, "推荐给好友").setIcon(
					R.drawable.menu_tjhy);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 创建菜单方法
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单选择方法
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Item 2 asks for confirmation, and ClearCallLogConfirmListener handles the confirm
		// button. Item 3 opens the recommend screen.
		switch (item.getItemId()) {
		case 2:
			DialogInterface.OnClickListener clearLogListener = new ClearCallLogConfirmListener(this);
			DialogInterface.OnClickListener cancelListener = new EmptyDialogClickListener(
					this);
			new AlertDialog.Builder(context).setTitle(R.string.lb_alter)
					.setMessage("您确定要清除通话记录吗？")
					.setPositiveButton("确定", clearLogListener)
					.setNegativeButton("取消", cancelListener).create().show();

			break;
		case 3:
			intent = new Intent();
			intent.setClass(this, KcMakeMoneyActivity.class);
			startActivity(intent);

			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 号码输入监听
	 */
	class InputWatcher implements TextWatcher {

		/**
		 * The whole text must equal a service code exactly. One code opens the service information
		 * screen; the other flips the logger's debug mode, and the toast reports the new state.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				DialActivity.hasDialInput = true;
			} else {
				DialActivity.hasDialInput = false;
			}
			Logger.info(logTag, "输入的内容:" + s.toString());

			if (s.toString().equals("*#*#0613#*#*")) {
				Intent intent = new Intent();
				intent.setClass(context, KcServiceInfoActivity.class);
				startActivity(intent);
			} else if("*#*#0922#*#*".equals(s.toString())){
			    if (Logger.toggleEnabled()) {
                    Toast.makeText(context, "已经进入DEBUG模式", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "已经退出DEBUG模式", Toast.LENGTH_SHORT).show();
                }
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Non-empty text shows the edit row, hides call history and filters contacts by the text.
		 * Empty text hides the edit row, queues message 2 to rebuild call history and clears the
		 * search results.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String filterText = s.toString();
			if (filterText.length() > 0) {

				editImgLayout.setVisibility(View.VISIBLE);
				callLogList.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);// 隐藏列表
				phoneNumberView.setVisibility(View.VISIBLE);
				contactAdapter.getFilter().filter(filterText);
			} else {
				editImgLayout.setVisibility(View.INVISIBLE);
				handler.sendEmptyMessage(2);
				// The field itself is hidden while empty and shown again by the next non-empty
				// change.
				phoneNumberView.setVisibility(View.GONE);
				AppConfig.searchResults.clear();
				contactAdapter.notifyDataSetChanged();
			}
			if (filterText.length() > 0 && null != tabController) {
				tabController.onToggle(true);
			} else {
				if (null != tabController) {
					tabController.onToggle(false);
				}
			}
		}

	}

	/**
	 * A countdown whose ticks show the free time left as minutes and seconds. onFinish hides both
	 * the text and the image.
	 */
	private class FreeTimeCountDown extends CountDownTimer {

		public FreeTimeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			freeTimeText
					.setVisibility(View.GONE);
			freeTimeImage.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (millisUntilFinished == 0) return;
			// Example: 125400 ms left gives 125 whole seconds, then 2 minutes and 5 seconds, shown
			// as 2:05. Seconds are padded to two digits, minutes are not.
			int secondsAll = (int) (millisUntilFinished / 1000);
			int min = secondsAll / 60;
			int sec = secondsAll - min * 60;
			String secStr = sec + "";
			if (sec < 10)
				secStr = "0" + sec;
			String minStr = min + "";
			
			String timeStr = minStr + ":" + secStr;
			freeTimeText
					.setVisibility(View.VISIBLE);
			freeTimeText
					.setText(timeStr);
		}
	}

	// 绑定后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 3000 ms. The first shows a hint and records the time. A
		// second press inside that window resets the time, sends two close broadcasts and
		// finishes. Back is always consumed; other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (System.currentTimeMillis() - lastBackPressTime > 3000) {
				Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				lastBackPressTime = 0;
				sendBroadcast(new Intent(
						"com.close.register_activity_new_main"));
				sendBroadcast(new Intent(
						"com.close.register_activity_new_regiser"));
				finish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
