/*
 * Robolectric tests of the recharge flows: the pay menu tab, card recharge in KcRechargeAll, order
 * tracing, result dialogs in the main tab, the balance query and the offers screen. The static
 * helpers are shared with RechargeRulesTest. reset() clears the order strings the app keeps in
 * Prefs statics, removes the order-query delay and counts succeed_getorderlist broadcasts in
 * traces. screen/open start KcRechargeAll with the extras the recharge tab passes. submit() fills
 * in the card, clicks recharge, returns the reply dialog's text and dismisses it.
 * OperatorServer.markCardPaid decides which cards the server reports as paid when an order is
 * queried.
 */
package com.zalteza.android.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.SplashActivity;
import com.zalteza.android.activity.KcFavourableActivity;
import com.zalteza.android.activity.KcSearchBalanceActivity;
import com.zalteza.android.activity.MoreActivity;
import com.zalteza.android.activity.SettingActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;
import com.zalteza.stub.OperatorServer;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J15 recharge tab, J16 card recharge, J17 results notice, J18 balance query, J20 favourable. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
	/**
	 * These are static so RechargeRulesTest can use them through static imports and the anonymous
	 * receiver can increment traces.
	 */
	static Application app;
	static int traces;

	@Before
	public void setUp() {
		Host.startServer();
		Host.setDevice("860700000007001", "460001363000001");
		reset();
	}

	/** Clears the recharge state the app keeps in static fields and counts the results broadcasts. */
	static void reset() {
		app = RuntimeEnvironment.getApplication();
		// The app keeps its order, success, pending and failure lists as static strings; if they
		// were left from another test they would appear in this test's results.
		Prefs.orderIds = Prefs.cardNos = Prefs.cardPwds = "";
		Prefs.successCardNos = Prefs.successCardPwds = Prefs.successMsg = "";
		Prefs.pendingOrderIds = Prefs.pendingCardNos = Prefs.pendingCardPwds = "";
		Prefs.failCardNo = Prefs.failCardPwd = Prefs.failMsg = "";
		// With a zero delay, the order query runs as soon as an order is submitted.
		DelayedOrderQueryTask.delayMillis = 0;
		traces = 0;
		// Each results broadcast, one per order-list update, adds one to traces, and waitForTraces
		// waits on that count.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				traces++;
			}
		}, new IntentFilter("com.zalteza.android.succeed_getorderlist"), Context.RECEIVER_EXPORTED);
	}

	/** Opens card recharge as the recharge tab opens it. */
	static ActivityController<KcRechargeAll> screen(int payType, String money) {
		// mmMoneyType is one of AppConfig.payTypes and selects the card type; money is the amount
		// as a string.
		Intent intent = new Intent(app, KcRechargeAll.class);
		intent.putExtra("mmMoneyType", payType);
		intent.putExtra("money", money);
		return Robolectric.buildActivity(KcRechargeAll.class, intent).setup();
	}

	static KcRechargeAll open(int payType, String money) {
		return screen(payType, money).get();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Clicks 立即充值 and waits for the reply dialog; returns its text. */
	static String submit(KcRechargeAll screen, String card, String pwd) {
		screen.serialInput.setText(card);
		screen.pwdInput.setText(pwd);
		screen.findViewById(R.id.DoChargeButton).performClick();
		// ProgressDialog is an AlertDialog, so the latest alert is the progress dialog until the
		// reply replaces it; the wait ends only when a showing non-progress dialog is on top.
		Host.waitFor("recharge reply", () -> !(dialog() instanceof ProgressDialog) && dialog().isShowing(), 5000);
		AlertDialog reply = dialog();
		String text = message();
		// Dismissing the reply and checking it is closed means the next submit's wait cannot match
		// this dialog, because it is no longer showing.
		reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(reply.isShowing());
		return text;
	}

	static void waitForTraces(int count) {
		Host.waitFor("order trace", () -> traces >= count, 5000);
		// The receiver may see the broadcast before the app has finished its own handling, so
		// pending work is pumped once more.
		Host.pump();
	}

	@Test
	public void rechargeTabListsPayMenuAndOpensCardRecharge() throws Exception {
		Host.newAccount("13630000011", "pw0011");
		RechargeMain tab = Robolectric.buildActivity(RechargeMain.class).setup().get();
		ListView menu = tab.findViewById(R.id.recharge_menu_list);
		// Before any system messages arrive, the saved pay menu is empty.
		assertEquals(0, menu.getCount());
		// the main tabs fetch the system messages, which save the pay menu
		Robolectric.buildActivity(NetPhoneMainTab.class).setup();
		// The list fills from the saved menu once the reply lands; a three-item menu is expected.
		Host.waitFor("pay menu", () -> menu.getCount() == 3, 5000);
		// The checked item supplies the amount, so the telecom button below passes "50".
		assertEquals("充50元送20元", menu.getItemAtPosition(menu.getCheckedItemPosition()));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.recharge_pay_info).getVisibility());
		tab.findViewById(R.id.recharge_telecom).performClick();
		Intent opened = shadowOf(tab).getNextStartedActivity();
		assertEquals(KcRechargeAll.class.getName(), opened.getComponent().getClassName());
		assertEquals(AppConfig.payTypes[2], opened.getIntExtra("mmMoneyType", 0));
		assertEquals("50", opened.getStringExtra("money"));
	}

	@Test
	public void cardRechargeSubmitsOrdersAndKeepsThem() throws Exception {
		Host.newAccount("13630000012", "pw0012");
		KcRechargeAll mobile = open(AppConfig.payTypes[0], "50");
		// Only the password is filled in, so a toast asks for the card number.
		mobile.pwdInput.setText("111122223333444455");
		mobile.findViewById(R.id.DoChargeButton).performClick();
		assertEquals("充值卡卡号不能为空! ", ShadowToast.getTextOfLatestToast());
		// No service start means the empty card number stopped the order before any request.
		assertEquals(null, shadowOf(app).peekNextStartedService());

		assertEquals("订单已经提交，3分钟后将返回充值结果提示，您可以查询余额确认金额！",
				submit(mobile, "11112222333344445", "111122223333444455"));
		// A successful submission empties both inputs.
		assertEquals("", mobile.serialInput.getText().toString());
		assertEquals("", mobile.pwdInput.getText().toString());
		waitForTraces(1);
		String first = Prefs.getString(app, "ORDERID");
		// Order ids from the server are expected to start with "KC".
		assertTrue(first, first.startsWith("KC"));

		// the app's own card has no card number field
		KcRechargeAll own = open(AppConfig.payTypes[3], "30");
		assertEquals("订单已经提交，3分钟后将返回充值结果提示，您可以查询余额确认金额！",
				submit(own, "", "222233334444"));
		waitForTraces(2);
		// both unpaid: kept as pending for the next query
		assertEquals(first, Prefs.getString(app, "ORDERID").split("\\|")[0]);
		assertEquals(Prefs.pendingOrderIds, Prefs.getString(app, "ORDERID"));
		assertEquals("11112222333344445|5678901234567891234", Prefs.getString(app, "ORDERCARD"));
		assertEquals("111122223333444455|222233334444", Prefs.getString(app, "ORDERPWD"));
		// Neither order was paid, so no success or failure text has been built.
		assertEquals("", Prefs.successMsg + Prefs.failMsg);

		// Sending the same card again is refused with a duplicate-order message.
		assertEquals("该充值卡已提交过订单", submit(mobile, "11112222333344445", "111122223333444455"));
	}

	@Test
	public void ordersStayTrackedWhenTheirQueryFails() throws Exception {
		Host.newAccount("13630000018", "pw0018");
		// A one-element array lets the receiver's anonymous class change the count.
		int[] queries = { 0 };
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				queries[0]++;
			}
		}, new IntentFilter("com.kc.logic.traceorder"), Context.RECEIVER_EXPORTED);
		// A two-second delay gives time to point the app at a dead server before the first order's
		// query runs.
		DelayedOrderQueryTask.delayMillis = 2000;
		KcRechargeAll mobile = open(AppConfig.payTypes[0], "50");
		submit(mobile, "11112222333344446", "111122223333444456");
		// the server can't be reached when the order is queried
		String server = Prefs.getString(app, "DfineUri_prefix");
		// Port 1 cannot be reached, so the query fails.
		Prefs.putString(app, "DfineUri_prefix", "http://mobile.example:1");
		// One traceorder broadcast shows that the failed query was attempted.
		Host.waitFor("failed query", () -> queries[0] == 1, 10000);
		Prefs.putString(app, "DfineUri_prefix", server);
		// The second order is queried at once, against the restored server.
		DelayedOrderQueryTask.delayMillis = 0;
		submit(mobile, "11112222333344447", "111122223333444457");
		waitForTraces(1);
		// The card whose query failed is still tracked next to the new one, so two cards are
		// listed.
		assertEquals(2, Prefs.getString(app, "ORDERCARD").split("\\|").length);
	}

	@Test
	public void mainTabShowsRechargeResultsOnce() throws Exception {
		Host.newAccount("13630000013", "pw0013");
		ActivityController<NetPhoneMainTab> tab = Robolectric.buildActivity(NetPhoneMainTab.class).setup();
		// Starting the main tab fetches system messages, which produces the first results
		// broadcast.
		Host.waitFor("system messages", () -> traces == 1, 5000);
		// The card is marked paid before it is submitted, so its first query reports success.
		OperatorServer.markCardPaid("3333444455556666777");
		KcRechargeAll telecom = open(AppConfig.payTypes[2], "100");
		submit(telecom, "3333444455556666777", "333344445555666677");
		waitForTraces(2);
		AlertDialog shown = dialog();
		assertTrue(shown.isShowing());
		assertEquals("卡号为:3333444455556666777\n充值密码:333344445555666677\n已经充值成功！", message());
		// Once the dialog is showing, successMsg is emptied.
		assertEquals("", Prefs.successMsg);
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Sending the results broadcast again after dismissal shows nothing new: the latest dialog
		// is still the closed one.
		tab.get().sendBroadcast(new Intent("com.zalteza.android.succeed_getorderlist"));
		Host.pump();
		assertSame(shown, dialog());
		assertFalse(shown.isShowing());

		// an order still unpaid at its query is paid later: the next day's system messages tell it
		submit(telecom, "4444333322221111000", "444433332222111100");
		waitForTraces(4);
		OperatorServer.markCardPaid("4444333322221111000");
		// The old tab is destroyed and getBocastDate is zeroed, so the new tab treats the system
		// messages as not yet fetched today and fetches them again.
		tab.pause().stop().destroy();
		Prefs.putLong(app, "getBocastDate", 0L);
		Robolectric.buildActivity(NetPhoneMainTab.class).setup();
		waitForTraces(5);
		// In this path the result text has no line break between the card number and the password.
		assertEquals("卡号为:4444333322221111000充值密码:444433332222111100\n已经充值成功！", message());
		assertTrue(dialog().isShowing());
	}

	@Test
	public void balanceQueryShowsBalanceAndSplashReadsSavedOne() throws Exception {
		Host.newAccount("13630000014", "pw0014");
		Host.launch();
		// Launching saves the basic balance, which the next splash screen reads back.
		Host.waitFor("saved balance", () -> Prefs.getString(app, "BASICBALANCE").length() > 0, 5000);
		assertEquals("0.0", Prefs.getString(app, "BASICBALANCE"));
		SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("您的基本账户余额为0元", ((TextView) next.findViewById(R.id.splashtext)).getText().toString());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The settings entry starts the balance query screen, and its started intent is used to
		// open it.
		settings.findViewById(R.id.set_check_money_id).performClick();
		Intent query = shadowOf(settings).getNextStartedActivity();
		KcSearchBalanceActivity screen = Robolectric.buildActivity(KcSearchBalanceActivity.class, query).setup().get();
		TextView info = screen.findViewById(R.id.balance_info);
		Host.waitFor("balance", () -> info.getText().toString().contains("元"), 5000);
		assertEquals("基本账户余额：0.0元\n赠送账户余额：5.0元\n可通话时长：60分钟\nVIP有效期：未开通", info.getText().toString());
		// The recharge button returns to the main tab with pushToActivity 2, which the offers
		// screen also uses.
		screen.findViewById(R.id.balance_recharge).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(NetPhoneMainTab.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getIntExtra("pushToActivity", 0));
		screen.findViewById(R.id.balance_bill_login).performClick();
		// The bill page URL carries the account id as kcId.
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").contains("kcId=" + Prefs.getString(app, "PREFS_ID_OF_KC")));
	}

	@Test
	public void favourableShowsSavedInfoAndGoesToRechargeTab() throws Exception {
		Host.newAccount("13630000015", "pw0015");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.img_more_btn).performClick();
		Intent opened = shadowOf(more).getNextStartedActivity();
		// Before the system messages arrive, no offer text is saved, so the empty-offer message
		// appears.
		KcFavourableActivity none = Robolectric.buildActivity(KcFavourableActivity.class, opened).setup().get();
		assertEquals("暂时没有优惠活动，敬请关注！", ((TextView) none.findViewById(R.id.favourable_info)).getText().toString());

		Robolectric.buildActivity(NetPhoneMainTab.class).setup();
		Host.waitFor("system messages", () -> Prefs.getLong(app, "getBocastDate", 0L) > 0, 5000);
		// The same intent opens the screen again once the saved offers exist.
		KcFavourableActivity screen = Robolectric.buildActivity(KcFavourableActivity.class, opened).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.favourable_info)).getText().toString().startsWith("即日起使用充值卡充值50元送20元"));
		screen.findViewById(R.id.favourable_recharge).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(NetPhoneMainTab.class.getName(), back.getComponent().getClassName());
		assertEquals(2, back.getIntExtra("pushToActivity", 0));
		// Leaving for the recharge tab also finishes the offers screen.
		assertTrue(screen.isFinishing());
	}
}
