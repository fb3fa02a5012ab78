/*
 * Tests recommending friends: choosing contacts in the picker, sending the invitation texts, and
 * recommending a recharge to another account. Two shadows make this run under Robolectric.
 * SandboxAuthority answers false so LocalActivityManager can host the embedded picker, and Radio
 * records each text in a static list and fires its sent intent with RESULT_OK. setUp starts the
 * stub server, saves its address prefix, clears the static Radio.sent and CoreService contact
 * lists and installs two phone contacts. launch opens the app and waits until CoreService has
 * loaded those two contacts. picker, row, count and send then drive the screens and dialogs.
 */
package com.zalteza.android.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.PhoneData;
import com.zalteza.android.activity.MoreActivity;
import com.zalteza.android.activity.RecommendActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.recommend.KcContactsSelectActivity;
import com.zalteza.android.recommend.KcContactsSelectMainActivity;
import com.zalteza.android.recommend.KcMakeMoneyActivity;
import com.zalteza.android.recommend.RecommendMain;
import com.zalteza.android.recommend.RecommendToRechargeActivity;
import com.zalteza.android.service.CoreService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** J34: recommending friends by SMS (contact picker, bounty) and for recharge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RecommendTest.SandboxAuthority.class, RecommendTest.Radio.class })
public class RecommendTest {
	/** LocalActivityManager asks this of an embedded screen; unshadowed it NPEs under Robolectric. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent is treated as an ordinary activity intent, so the embedded screen
			// starts normally.
			return false;
		}
	}

	/** The radio: keeps every text and reports it sent. */
	@Implements(SmsManager.class)
	public static class Radio extends ShadowSmsManager {
		/**
		 * Static so every SmsManager made under this shadow writes to the same list; setUp clears
		 * it, since it outlives each test.
		 */
		static final List<String> sent = new ArrayList<>();

		/** One made under this shadow (the cached default may predate it). */
		@Implementation
		protected static SmsManager getDefault() {
			// Builds a fresh manager for the default subscription, so the one the app gets is
			// shadowed by Radio.
			return SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId());
		}

		@Implementation
		protected void sendTextMessage(String to, String sc, String text, PendingIntent sentIntent, PendingIntent delivered) {
			// Each text is kept as "number:text" in send order, which recommendsTwoContacts
			// checks.
			sent.add(to + ":" + text);
			try {
				// Reporting RESULT_OK through the sent intent tells the app the text went out; a
				// null sentIntent would throw NullPointerException here.
				sentIntent.send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
			} catch (PendingIntent.CanceledException e) {
				// A cancelled intent becomes an unchecked exception so the test fails.
				throw new IllegalStateException(e);
			}
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.startServer();
		Prefs.putString(app, "DfineUri_prefix", "http://mobile.example"); // saved by the splash's first run
		Radio.sent.clear();
		// These CoreService lists are static and survive between tests; clearing them lets
		// launch's wait for two numbers count only this test's contacts.
		CoreService.contactItems.clear();
		CoreService.contactNumbers.clear();
		PhoneData.install();
		PhoneData.addContact(1, "张三", "zhang san", "13650000021");
		PhoneData.addContact(2, "李四", "li si", "13650000022");
	}

	/** Registers the account and opens the app: its main tabs have CoreService load the contacts. */
	private String launch(String phone, String pwd) throws Exception {
		// Device ids are built from the phone: for "13650000011" they are "865000000000011" and
		// "460003650000011".
		Host.setDevice("86500000" + phone.substring(4), "46000" + phone.substring(1));
		String uid = Host.newAccount(phone, pwd);
		Prefs.putLong(app, "getBocastDate", System.currentTimeMillis()); // today's system messages were seen
		AppConfig.registerMessage = ""; // no automatic registration's help text to show
		Host.launch();
		// Contacts load in the background once the main tabs start, so this waits up to 10 s for
		// both numbers.
		Host.waitFor("contacts", () -> CoreService.contactNumbers.size() == 2, 10000);
		return uid;
	}

	/** The picker screen that the host opened by the click embeds. */
	private KcContactsSelectActivity picker(Activity from, int viewId) {
		KcContactsSelectMainActivity host = Screens.open(from, viewId, KcContactsSelectMainActivity.class);
		// The picker is looked up in the host's LocalActivityManager under the id "Module1" and
		// cast to its class.
		return (KcContactsSelectActivity) host.getLocalActivityManager().getActivity("Module1");
	}

	private static View row(KcContactsSelectActivity picker, int i) {
		// Idling the main looper first lets pending list updates create the row before it is read.
		ShadowLooper.idleMainLooper();
		return picker.getListView().getChildAt(i);
	}

	private static String count(KcContactsSelectActivity picker) {
		ShadowLooper.idleMainLooper();
		// The confirm button's label carries the count of chosen contacts, as in "短信邀请(2)".
		return ((Button) picker.findViewById(R.id.confirmButton)).getText().toString();
	}

	private void send(RecommendMain main, String expected) {
		main.findViewById(R.id.sendButton).performClick();
		// If a confirmation dialog is showing after the click, its positive button is pressed
		// before waiting for the result message.
		if (!"".equals(Screens.shown()))
			Screens.press(DialogInterface.BUTTON_POSITIVE); // 确定发送
		Host.waitFor(expected, () -> Screens.shown().equals(expected), 10000);
	}

	@Test
	public void recommendsTwoContacts() throws Exception {
		String uid = launch("13650000011", "rec011");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		RecommendActivity recommend = Screens.open(more, R.id.more_recommend, RecommendActivity.class);
		KcContactsSelectActivity picker = picker(recommend, R.id.register_button);
		row(picker, 0).performClick();
		row(picker, 1).performClick();
		assertEquals("短信邀请(2)", count(picker));
		RecommendMain main = Screens.open(picker, R.id.confirmButton, RecommendMain.class);
		String sms = "我在用网络电话打电话，省钱又清晰，推荐你也来试试！注册地址http://invite.example/d/?u=" + uid;
		assertEquals(sms, ((TextView) main.findViewById(R.id.smsContent)).getText().toString());
		send(main, "推荐成功2人,好友注册后您将获得奖励");
		// The texts go out to 13650000022 first, the reverse of the order the rows were picked.
		assertEquals(List.of("13650000022:" + sms, "13650000021:" + sms), Radio.sent);
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pickerCountsWhatIsChosen() throws Exception {
		launch("13650000012", "rec012");
		KcMakeMoneyActivity page = Robolectric.buildActivity(KcMakeMoneyActivity.class).setup().get(); // the keypad menu's entry
		KcContactsSelectActivity picker = picker(page, R.id.SignInButton);
		row(picker, 0).performClick();
		assertEquals("短信邀请(1)", count(picker));
		row(picker, 0).performClick();
		assertEquals("短信邀请(0)", count(picker));
		picker.findViewById(R.id.confirmButton).performClick();
		assertEquals("您未选择推荐好友!", ShadowToast.getTextOfLatestToast());
		// With nothing chosen, confirm shows a toast and starts no screen.
		assertNull(shadowOf(picker).getNextStartedActivity());
		Button all = picker.findViewById(R.id.selectAllButton);
		all.performClick();
		assertEquals("短信邀请(2)", count(picker));
		assertEquals("全不选", all.getText().toString());
		assertTrue(((CheckBox) row(picker, 1)).isChecked());
		all.performClick();
		assertEquals("短信邀请(0)", count(picker));
		assertEquals("全选", all.getText().toString());
	}

	@Test
	public void moreThanTenNumbersAskFirst() throws Exception {
		Host.newAccount("13650000013", "rec013");
		List<String> chosen = new ArrayList<>();
		// Eleven numbers, 13650000101 to 13650000111: one more than ten, the most that is sent
		// without asking first.
		for (int i = 101; i <= 111; i++)
			chosen.add("13650000" + i);
		// List.toString gives the "[a, b, ...]" form the picker puts in "phoneList".
		Intent intent = new Intent(app, RecommendMain.class).putExtra("phoneList", chosen.toString()); // as the picker sends them
		RecommendMain main = Robolectric.buildActivity(RecommendMain.class, intent).setup().get();
		// With this many numbers, the hint text is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.pointText).getVisibility());
		main.findViewById(R.id.sendButton).performClick();
		assertEquals("您选择了11位好友，将逐一发送短信，确定全部发送吗？", Screens.shown());
		Screens.press(DialogInterface.BUTTON_NEGATIVE); // 重新选择
		assertEquals(KcContactsSelectMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// A fresh screen from the same intent, since the first one finished; this time the sending
		// is confirmed and all 11 texts go out.
		send(Robolectric.buildActivity(RecommendMain.class, intent).setup().get(), "推荐成功11人,好友注册后您将获得奖励");
		assertEquals(11, Radio.sent.size());
		// A third try with the same numbers is refused by the server.
		send(Robolectric.buildActivity(RecommendMain.class, intent).setup().get(), "这些号码已注册或已推荐过");
	}

	@Test
	public void recommendsRechargeToAnotherAccount() throws Exception {
		String friend = Host.newAccount("13650000014", "rec014");
		String uid = Host.newAccount("13650000015", "rec015");
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		RecommendToRechargeActivity page = Screens.open(recommend, R.id.recharge_button, RecommendToRechargeActivity.class);
		EditText account = page.findViewById(R.id.receiver_edit);
		// Each pair is an account typed in and the toast expected: empty, the user's own uid, an
		// account the server does not know.
		String[][] refused = { { "", "请输入对方账号" }, { uid, "不能推荐给自己" }, { "80999999", "对方账号不存在" } };
		for (String[] r : refused) {
			account.setText(r[0]);
			page.findViewById(R.id.submit_button).performClick();
			// Some refusals come back from the server, so each toast is waited for rather than
			// read at once.
			Host.waitFor(r[1], () -> r[1].equals(ShadowToast.getTextOfLatestToast()), 10000);
		}
		account.setText(friend);
		page.findViewById(R.id.submit_button).performClick();
		Host.waitFor("offer", () -> Screens.shown().equals("提交成功,发短信告诉ta?"), 10000);
		Screens.press(DialogInterface.BUTTON_POSITIVE);
		// Pressing the positive button opens an SMS composer addressed to the friend's account
		// with a prefilled body.
		Intent composer = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, composer.getAction());
		assertEquals("smsto:" + friend, composer.getDataString());
		assertEquals("我已为你的帐号提交了充值推荐，充值后我们都有奖励哦！", composer.getStringExtra("sms_body"));
	}
}
