/*
 * Checks the rules the recharge jobs depend on, reusing RechargeJobsTest's application, helpers
 * and reset(). It covers the title, the length counters and card-field visibility for each card
 * type, and the digit grouping in the card and password inputs. It also covers how order queries
 * sort cards into success, pending and failure, and how the balance screen turns the service's
 * JSON reply into text.
 */
package com.zalteza.android.recharge;

import static com.zalteza.android.recharge.RechargeJobsTest.app;
import static com.zalteza.android.recharge.RechargeJobsTest.open;
import static com.zalteza.android.recharge.RechargeJobsTest.submit;
import static com.zalteza.android.recharge.RechargeJobsTest.waitForTraces;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.activity.KcSearchBalanceActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;
import com.zalteza.stub.OperatorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the recharge jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {

	@Before
	public void setUp() {
		Host.startServer();
		Host.setDevice("860700000007002", "460001363000002");
		RechargeJobsTest.reset();
	}

	@Test
	public void titleCountersAndCardFieldFollowCardType() {
		// One row per AppConfig.payTypes index: title, card-number counter and password counter.
		// The fourth type has no card counter.
		String[][] expected = {
				{ "移动充值卡充值", "(只支持全国卡 0/17)", "(只支持全国卡 0/18)" },
				{ "联通充值卡充值", "(0/15)", "(0/19)" },
				{ "电信充值卡充值", "(0/19)", "(0/18)" },
				{ "省钱卡充值", "", "(0/12)" } };
		for (int i = 0; i < expected.length; i++) {
			KcRechargeAll screen = open(AppConfig.payTypes[i], "50");
			assertEquals(expected[i][0], screen.titleView.getText().toString());
			assertEquals(expected[i][1], screen.cardNumView.getText().toString());
			assertEquals(expected[i][2], screen.pwdNumView.getText().toString());
			// Only the first three card types show the card number field.
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.cardNumLayout).getVisibility());
		}
	}

	@Test
	public void watchersGroupDigitsAndCountThem() {
		KcRechargeAll mobile = open(AppConfig.payTypes[0], "50");
		// Appending one character at a time runs the text watcher on each keystroke, as typing
		// would.
		for (char c : "12345678901234567".toCharArray()) {
			mobile.serialInput.append(String.valueOf(c));
		}
		// Card numbers are grouped in fours from the left: 17 digits become 4+4+4+4+1.
		assertEquals("1234 5678 9012 3456 7", mobile.serialInput.getText().toString());
		assertEquals("(只支持全国卡 17/17)", mobile.cardNumView.getText().toString());
		mobile.pwdInput.setText("123456789012345678");
		// Passwords are grouped in fours from the right, so the first group holds the remainder:
		// 18 digits give 2, then 4+4+4+4.
		assertEquals("12 3456 7890 1234 5678", mobile.pwdInput.getText().toString());
		assertEquals("(只支持全国卡 18/18)", mobile.pwdNumView.getText().toString());
		// deleting the digit after a gap drops the gap too
		mobile.serialInput.setText("1234 5");
		// Deleting the character at index 5, the "5", leaves "1234 ", and the trailing gap is
		// removed as well.
		mobile.serialInput.getText().delete(5, 6);
		assertEquals("1234", mobile.serialInput.getText().toString());
		assertEquals("(只支持全国卡 4/17)", mobile.cardNumView.getText().toString());

		KcRechargeAll unicom = open(AppConfig.payTypes[1], "50");
		unicom.pwdInput.setText("1234567890123456789");
		// 19 digits leave a remainder of 3 and give a first group of "123".
		assertEquals("123 4567 8901 2345 6789", unicom.pwdInput.getText().toString());
		assertEquals("(19/19)", unicom.pwdNumView.getText().toString());
	}

	@Test
	public void traceSortsOrdersIntoSuccessPendingAndFailure() throws Exception {
		Host.newAccount("13630000016", "pw0016");
		OperatorServer.markCardPaid("4444555566667777888");
		// two cards from one screen, one query after both orders are in (each order queries once)
		DelayedOrderQueryTask.delayMillis = 1500;
		KcRechargeAll screen = open(AppConfig.payTypes[2], "50");
		submit(screen, "4444555566667777888", "444455556666777788");
		submit(screen, "5555666677778888999", "555566667777888899");
		waitForTraces(2);
		// Each entry in successMsg starts with a line break.
		assertEquals("\n卡号为:4444555566667777888\n充值密码:444455556666777788\n已经充值成功！", Prefs.successMsg);
		assertEquals(Prefs.pendingOrderIds, Prefs.getString(app, "ORDERID"));
		assertEquals("5555666677778888999", Prefs.getString(app, "ORDERCARD"));
		assertEquals("555566667777888899", Prefs.getString(app, "ORDERPWD"));
		assertEquals("", Prefs.failMsg);

		// the server gives up on unpaid orders once they are older than its pending time (here: at once)
		DelayedOrderQueryTask.delayMillis = 0;
		// OperatorServer reads this property; -1 makes an unpaid order fail at once. The finally
		// block clears it so other tests see the normal pending time.
		System.setProperty("operator.order.pending_seconds", "-1");
		try {
			submit(screen, "6666777788889999000", "666677778888999900");
			waitForTraces(3);
		} finally {
			System.clearProperty("operator.order.pending_seconds");
		}
		assertEquals("\n卡号为:6666777788889999000\n充值密码:666677778888999900\n充值失败！", Prefs.failMsg);
	}

	@Test
	public void balanceShownInYuan() throws Exception {
		Host.newAccount("13630000017", "pw0017");
		KcSearchBalanceActivity screen = Robolectric.buildActivity(KcSearchBalanceActivity.class).setup().get();
		TextView info = screen.findViewById(R.id.balance_info);
		// The first wait lets the screen's own request finish before the test injects its own
		// replies.
		Host.waitFor("balance", () -> info.getText().toString().contains("元"), 5000);
		// Amounts arrive in hundredths and are shown in yuan: "1234" becomes 12.34 and "5" becomes
		// 0.05. calltime is shown as minutes.
		reply(screen, "{\"result\":0,\"basicbalance\":\"1234\",\"giftbalance\":\"5\",\"calltime\":\"12\",\"vip_validtime\":\"2027-01-31\"}");
		assertEquals("基本账户余额：12.34元\n赠送账户余额：0.05元\n可通话时长：12分钟\nVIP有效期：2027-01-31", info.getText().toString());
		// An empty basic balance is shown as a query failure.
		reply(screen, "{\"result\":0,\"basicbalance\":\"\",\"giftbalance\":\"0\"}");
		assertEquals("查询失败，请稍候再试！", info.getText().toString());

		// a wrong saved password: the server's reason
		Prefs.putString(app, "PREFS_PASSWORD_OF_KC", "wrong");
		KcSearchBalanceActivity refused = Robolectric.buildActivity(KcSearchBalanceActivity.class).setup().get();
		TextView text = refused.findViewById(R.id.balance_info);
		// With a wrong saved password, the server's refusal reason is shown after the failure
		// prefix.
		Host.waitFor("refusal", () -> text.getText().toString().startsWith("查询失败"), 5000);
		assertEquals("查询失败：账号或密码错误", text.getText().toString());
	}

	/** The reply as CoreService broadcasts it. */
	private static void reply(KcSearchBalanceActivity screen, String json) {
		// setPackage limits the broadcast to the app's own package, matching how CoreService sends
		// it.
		Intent intent = new Intent("com.kc.logic.search_balance").setPackage(app.getPackageName());
		screen.sendBroadcast(intent.putExtra("msg", json));
		Host.pump();
	}
}
