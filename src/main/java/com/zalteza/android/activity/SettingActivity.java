/*
 * Builds the settings menu. Each row of kc_layout_setting gets its own click listener: most are
 * created once as fields with this activity passed in, while the dial-mode and network-test rows
 * get theirs inside initViews. onCreate sets up the title bar, wires the rows and then registers a
 * receiver for the close-settings action. When that broadcast arrives, the screen finishes only if
 * AppConfig.closeSettingsOnBroadcast is set. onResume relabels the account row as switch or log
 * in, depending on isLoggedIn().
 */
package com.zalteza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;

/**
 * 
 * 设置菜单
 * 
 */
public class SettingActivity extends KcBaseActivity {

	// 帐号查询
	private LinearLayout checkMoneyLayout;
	// 出账记录
	private LinearLayout checkBillLayout;
	// 找回密码
	private LinearLayout findPwdLayout;
	// 修改密码
	private LinearLayout updatePwdLayout;
	// 资费说明
	private LinearLayout costInfoLayout;
	// 充值地址
	private LinearLayout rechargeInfoLayout;
	// 自动接听
	private LinearLayout autoAnswerLayout;
	// 账号注册
	private LinearLayout registerLayout;
	// 登陆账号
	private LinearLayout loginLayout;
	// 显示账号
	private TextView accountText;
	// 重新绑定
	private LinearLayout bindPhoneLayout;
	// 号码显示
	private LinearLayout callDispLayout;
	// 客服中心
	private LinearLayout customerServiceLayout;
	// 检测更新
	private LinearLayout upgradeLayout;
	// 官网
	private LinearLayout guanwangLayout;
	// 关于
	private LinearLayout aboutLayout;
	// 帮助
	private LinearLayout helpLayout;
	// 拨打模式
	private LinearLayout dialModeLayout;

	String logTag = "KcSettingActivity";

	/**
	 * Field initialisers run when the activity object is built, before onCreate, so each listener
	 * receives this activity before any view has been looked up.
	 */
	private OnClickListener checkMoneyListener = new SettingSearchBalanceClick(
			this);
	private OnClickListener checkBillListener = new BillLoginClickListener(this);
	private OnClickListener findPwdListener = new ForgetPwdClickListener(this);
	private OnClickListener updatePwdListener = new UpdatePwdClickListener(this);
	private OnClickListener costInfoListener = new PriceInfoClickListener(this);
	private OnClickListener rechargeInfoListener = new RechargeInfoClickListener(
			this);
	private OnClickListener registerListener = new ManualRegisterClickListener(
			this);
	private OnClickListener autoAnswerListener = new SettingAutoAnswerClick(
			this);
	private OnClickListener loginListener = new SettingLoginClick(this);

	private OnClickListener bindPhoneListener = new SettingRebindClick(this);
	private OnClickListener callDispListener = new SettingCallDisplayClick(
			this);
	private OnClickListener customerServiceListener = new SettingCustomerServiceClick(
			this);
	private OnClickListener upgradeListener = new SettingUpgradeClick(this);
	private OnClickListener guanwangListener = new SettingWebsiteClick(this);
	private OnClickListener aboutListener = new SettingAboutClick(this);
	private OnClickListener helpListener = new SettingHelpClick(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_layout_setting);
		initTitle("设置");
		initTitleBar();
		initViews();
		registerCloseReceiver();
	}

	/**
	 * Calls the base initBroadcast first, then stores a KcBaseLibActivity.KcBroadcastReceiver for
	 * the close-settings action in the inherited broadcastReceiver field and registers it.
	 */
	public void registerCloseReceiver() {
		initBroadcast();
		final String ACTION_CLOSE_SETTINGS = "com.sangcall.action.closesettingview";
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CLOSE_SETTINGS);
		broadcastReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		this.registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onCloseBroadcast(Context context, Intent intent) {
		super.onCloseBroadcast(context, intent);
		if (AppConfig.closeSettingsOnBroadcast)
			finish();
	}

	/**
	 * Looks up each row by id and attaches its listener. Every id must exist in kc_layout_setting,
	 * or findViewById returns null and the setOnClickListener call throws.
	 */
	private void initViews() {
		// 帐号查询
		checkMoneyLayout = (LinearLayout) findViewById(R.id.set_check_money_id);
		checkMoneyLayout.setOnClickListener(checkMoneyListener);
		// 出账记录
		checkBillLayout = (LinearLayout) findViewById(R.id.set_check_bill_list_id);
		checkBillLayout.setOnClickListener(checkBillListener);
		// 找回密码
		findPwdLayout = (LinearLayout) findViewById(R.id.set_find_pwd_id);
		findPwdLayout.setOnClickListener(findPwdListener);
		// 修改密码
		updatePwdLayout = (LinearLayout) findViewById(R.id.set_update_pwd_id);
		updatePwdLayout.setOnClickListener(updatePwdListener);
		// The change-password row keeps its listener but is hidden at once, so it never shows on
		// this screen.
		updatePwdLayout.setVisibility(View.GONE);
		// 费用信息
		costInfoLayout = (LinearLayout) findViewById(R.id.set_cost_info_id);
		costInfoLayout.setOnClickListener(costInfoListener);
		// 充值信息
		rechargeInfoLayout = (LinearLayout) findViewById(R.id.set_recharge_info_id);
		rechargeInfoLayout.setOnClickListener(rechargeInfoListener);
		// 自动接听
		autoAnswerLayout = (LinearLayout) findViewById(R.id.set_autoAnswer);
		autoAnswerLayout.setOnClickListener(autoAnswerListener);
		// 账号注册
		registerLayout = (LinearLayout) findViewById(R.id.set_register_id);
		registerLayout.setOnClickListener(registerListener);
		// Looked up here but filled only in onResume, which always follows onCreate.
		accountText = (TextView) findViewById(R.id.accounttext);
		// 登录
		loginLayout = (LinearLayout) findViewById(R.id.set_login_id);
		loginLayout.setOnClickListener(loginListener);
		// 重新绑定
		bindPhoneLayout = (LinearLayout) findViewById(R.id.set_bind_phone_id);
		bindPhoneLayout.setOnClickListener(bindPhoneListener);
		// 显示号码
		callDispLayout = (LinearLayout) findViewById(R.id.set_call_disp_id);
		callDispLayout.setOnClickListener(callDispListener);
		// 客服中心
		customerServiceLayout = (LinearLayout) findViewById(R.id.set_customerservice_id);
		customerServiceLayout.setOnClickListener(customerServiceListener);
		// 更新
		upgradeLayout = (LinearLayout) findViewById(R.id.set_upgrade_id);
		// The upgrade row is made visible only when Prefs.upgradeUrl holds more than five
		// characters; null or a short value such as "abc" leaves the visibility set by the layout.
		if (Prefs.upgradeUrl != null && Prefs.upgradeUrl.length() > 5) {
			upgradeLayout.setVisibility(View.VISIBLE);
		}
		upgradeLayout.setOnClickListener(upgradeListener);
		// 官网
		guanwangLayout = (LinearLayout) findViewById(R.id.set_guanwang_id);
		guanwangLayout.setOnClickListener(guanwangListener);
		// 关于
		aboutLayout = (LinearLayout) findViewById(R.id.set_about_id);
		aboutLayout.setOnClickListener(aboutListener);
		// 帮助
		helpLayout = (LinearLayout) findViewById(R.id.set_help_id);
		helpLayout.setOnClickListener(helpListener);
		// 拨打模式
		dialModeLayout = (LinearLayout) findViewById(R.id.dial_mode);
		// This listener and the network-test one below are created inline rather than kept in
		// fields.
		dialModeLayout.setOnClickListener(new SettingDialModeClick(this));

		// 网络诊断
		this.findViewById(R.id.set_nettest_id).setOnClickListener(
				new SettingNetTestClick(this));

		((TextView) findViewById(R.id.sql_about)).setText("关于"
				+ getResources().getString(R.string.app_name));
		((TextView) findViewById(R.id.sql_site)).setText(getResources()
				.getString(R.string.app_name) + "官网");
	}

	// 显示登陆账号
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a login or logout done in another screen shows when the user
		// comes back.
		if (isLoggedIn()) {
			accountText.setText("切换帐号");
		} else {
			accountText.setText("登录帐号");
		}
	}
}
