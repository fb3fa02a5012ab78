/*
 * Robolectric tests of the main tab screen and of push messages, run against a local server that
 * Host starts and given a device identity through Host.setDevice. Before each test, phone()
 * empties the static lists in CoreService and AppConfig, turns logging off and seeds contacts and
 * a call log through PhoneData. Each test then creates an account and drives the app by launching
 * activities, clicking views or delivering a broadcast. Checks cover what lands in Prefs and the
 * content providers, the dialogs shown and the intents started. Background work is awaited with
 * Host.waitFor, which has a timeout, or by polling with Host.pump.
 */
package com.zalteza.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.MessageCenterActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.PhoneData;
import com.zalteza.android.SplashActivity;
import com.zalteza.android.activity.CustomDialog;
import com.zalteza.android.activity.DialActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.reciever.PushBroadReciever;
import com.zalteza.android.service.CoreService;

import java.lang.reflect.Constructor;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J5: the main tabs, launched from the splash; J37: push messages. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
	/**
	 * Read once when the class loads, so all call times seeded in phone() are offsets from one
	 * fixed instant: one hour, ten minutes and one minute earlier.
	 */
	static final long NOW = System.currentTimeMillis();

	/** Resets the app's static state, fills the phone (two contacts, three calls of two numbers). */
	static void phone(String imei) {
		// These static lists outlive a single test, so they are emptied before the phone is
		// refilled; otherwise entries from an earlier test would show up in the groups and
		// searches.
		for (List<?> l : List.of(CoreService.callLogGroups, CoreService.sortedCallLogGroups,
				CoreService.contactItems, CoreService.searchContacts, AppConfig.searchResults)) {
			l.clear();
		}
		AppConfig.registerMessage = "";
		Prefs.registerMessageShown = false;
		// toggleEnabled flips the state, so it is called only when logging is on; an unconditional
		// call would switch logging on when it was off.
		if (Logger.isEnabled()) {
			Logger.toggleEnabled();
		}
		Host.startServer();
		// The second value is "46000" followed by the IMEI from index 5 on; for "861000000000005"
		// that gives "460000000000005".
		Host.setDevice(imei, "46000" + imei.substring(5));
		PhoneData.install();
		PhoneData.addContact(1, "张三", "zhang san", "13610000011");
		// The second contact carries two numbers, a mobile and a landline.
		PhoneData.addContact(2, "李明", "li ming", "13610000022", "075512345678");
		PhoneData.addCall("张三", "13610000011", NOW - 3600000, CallLog.Calls.OUTGOING_TYPE, 60);
		// An empty name marks a caller with no contact entry; the other two calls share one
		// number, which makes two numbers across three calls.
		PhoneData.addCall("", "13610000033", NOW - 600000, CallLog.Calls.INCOMING_TYPE, 30);
		PhoneData.addCall("张三", "13610000011", NOW - 60000, CallLog.Calls.MISSED_TYPE, 0);
	}

	/** The dial tab's screen, hosted as the (fake) TabHost would: parent and local activity. */
	static DialActivity dialTab(NetPhoneMainTab tab) throws Exception {
		// Robolectric does not start a TabHost's child activities, so the dial screen is built
		// here and wired in by hand.
		ActivityController<DialActivity> c = Robolectric.buildActivity(DialActivity.class);
		// The parent has to be set before setup(), because DialActivity can read getParent() while
		// it is being created.
		shadowOf(c.get()).setParent(tab);
		DialActivity dial = c.setup().get();
		// LocalActivityRecord is a hidden nested class, so it is reached by name and its (String,
		// Intent) constructor is made accessible.
		Constructor<?> k = Class.forName("android.app.LocalActivityManager$LocalActivityRecord")
				.getDeclaredConstructor(String.class, Intent.class);
		k.setAccessible(true);
		Object record = k.newInstance("dial", dial.getIntent());
		ReflectionHelpers.setField(record, "activity", dial);
		// Putting the record into the manager's private mActivities map under "dial" lets tab code
		// that asks the manager for the "dial" activity get this instance.
		Map<String, Object> activities = ReflectionHelpers.getField(tab.getLocalActivityManager(), "mActivities");
		activities.put("dial", record);
		return dial;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static void press(DialActivity dial, int... keys) {
		for (int key : keys) {
			dial.findViewById(key).performClick();
		}
		// Clicks can post UI updates to the main looper; idling runs them before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	@Before
	public void setUp() {
		phone("861000000000005");
	}

	/**
	 * This is a field initializer, so it runs for each test instance after Robolectric has created
	 * the application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void systemMessagesOfTheDayLand() throws Exception {
		Host.newAccount("13610000005", "pass05");
		AppConfig.registerMessage = "输入姓名拼音首字母即可搜索联系人"; // left by the automatic registration
		NetPhoneMainTab tab = Host.launch();
		// getBocastDate is written once the system-message fetch finishes, so a non-zero value
		// means the reply has been stored.
		Host.waitFor("system messages", () -> Prefs.getLong(app, "getBocastDate", 0L) > 0, 10000);

		assertEquals("400-800-1234", Prefs.getString(app, "service_phone"));
		assertTrue(Prefs.getString(app, AppConfig.favourablePrefsKey).contains("充值卡充值50元送20元"));
		assertEquals("充值卡充值即时到账,每日签到送通话时长!", Prefs.getString(app, "Broadcast"));
		// The reply's pay menu is saved as three rows in the recharge-menu table of the app's
		// content provider.
		assertEquals(3, app.getContentResolver().query(Uri.parse(
				"content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/rechargemenu"), null, null, null, null).getCount());
		// the registration's help text, the upgrade offer, then the notice (the reply's last item has none)
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// The latest AlertDialog is the upgrade offer, while the latest dialog of any kind is the
		// CustomDialog notice that follows it.
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本：1.新增每日签到送通话时长\n2.优化回拨接通速度", shadowOf(upgrade).getMessage().toString());
		CustomDialog notice = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("系统将于本周日凌晨2点至3点维护,届时回拨服务暂停。", text(notice.findViewById(R.id.message)));
		// Confirming the notice appends its id to ReadSysMsgID, so the value becomes ",1001", and
		// opens the notice page with the account id in the URL.
		notice.findViewById(R.id.positiveButton).performClick();
		assertEquals(",1001", Prefs.getString(app, "ReadSysMsgID"));
		Intent page = shadowOf(tab).getNextStartedActivity();
		assertEquals("http://mobile.example/notice?uid=" + Prefs.getString(app, "PREFS_ID_OF_KC"), page.getStringExtra("url"));
		// The registration help dialog came first and is no longer the latest, so it is looked for
		// among all shown dialogs.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "输入姓名拼音首字母即可搜索联系人".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));

		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// getNextStartedActivity removes each intent it returns, so this poll keeps taking started
		// intents until one has data ending in upgrade.apk.
		Host.waitFor("upgrade package", () -> {
			Intent i = shadowOf(tab).getNextStartedActivity();
			return i != null && i.getData() != null && i.getData().toString().endsWith("upgrade.apk");
		}, 10000);
	}

	@Test
	public void callBarFollowsTheTypedNumber() throws Exception {
		Host.newAccount("13610000006", "pass06");
		NetPhoneMainTab tab = Host.launch();
		DialActivity dial = dialTab(tab);
		View callBar = tab.findViewById(R.id.tab_call_layout);
		// With no digits typed, the call bar stays hidden.
		assertEquals(View.GONE, callBar.getVisibility());

		press(dial, R.id.DigitOneButton, R.id.DigitThreeButton);
		assertEquals(View.VISIBLE, callBar.getVisibility());
		tab.findViewById(R.id.tab_call_image_button).performClick(); // two digits: not dialed
		ShadowLooper.idleMainLooper();
		assertEquals("您输入的号码无效，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("13", text(dial.findViewById(R.id.PhoneNumberView)));

		// The add-contact button starts an ACTION_INSERT intent that carries the typed digits as
		// the phone extra, even though they are too short to dial.
		tab.findViewById(R.id.tab_add_contact_laout).performClick();
		Intent add = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("13", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		// touching the current dial tab hides, then shows, the keypad
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		// Each ACTION_UP on the current dial tab toggles the keypad: the first touch hides it
		// along with the call bar, and the second shows both again.
		NetPhoneMainTab.dialTabView.dispatchTouchEvent(up);
		assertEquals(View.GONE, dial.dialpad.getVisibility());
		assertEquals(View.GONE, callBar.getVisibility());
		NetPhoneMainTab.dialTabView.dispatchTouchEvent(up);
		assertEquals(View.VISIBLE, dial.dialpad.getVisibility());
		assertEquals(View.VISIBLE, callBar.getVisibility());

		// A long click on delete empties the whole number, so the call bar hides again.
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, callBar.getVisibility());
	}

	@Test
	public void systemMessagesAreFetchedOncePerDay() {
		// Start of today in the device's time zone. Whether a fetch is due depends on whether the
		// last fetch came before this moment.
		long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		// The cases are exactly midnight and now (both today, so not due), one millisecond before
		// midnight (yesterday, so due) and 366 days ago (due).
		long[] last = { midnight, NOW, midnight - 1, NOW - 366L * 86400000 };
		boolean[] due = { false, false, true, true };
		for (int i = 0; i < last.length; i++) {
			Prefs.putLong(app, "getBocastDate", last[i]);
			// A fresh main tab is built for each case, and its startup decides whether to start
			// the sysmsg service.
			Robolectric.buildActivity(NetPhoneMainTab.class).setup();
			Intent service = shadowOf(app).getNextStartedService(); // sysmsg is the first start
			assertEquals("last fetch " + last[i], due[i], service != null && "com.kc.logic.sysmsg".equals(service.getStringExtra("action")));
			// Started services are cleared so the next case inspects only what its own tab
			// started.
			shadowOf(app).clearStartedServices();
		}
	}

	/** The system's USER_PRESENT broadcast, to the manifest's receiver (the host here registers none). */
	private void wake() {
		// The receiver is called directly with the intent the system would deliver.
		new PushBroadReciever().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
	}

	@Test
	public void pushMessagesEachOpenTheirScreenThenTheSplashWithTheirTarget() throws Exception {
		Host.newAccount("13610000050", "pass50");
		wake();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// The push fetch runs in the background, so the test waits until both notifications have
		// been posted.
		Host.waitFor("notifications", () -> shadowOf(notifications).getAllNotifications().size() == 2, 10000);
		assertEquals(1, app.getContentResolver().query(Uri.parse(
				"content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/notice"), null, null, null, null).getCount());
		Map<String, String> shownText = new HashMap<>();
		for (Notification shown : shadowOf(notifications).getAllNotifications()) {
			// Each notification's content intent is a PendingIntent. Its saved intent opens
			// MessageCenterActivity the same way tapping the notification would.
			Intent in = shadowOf(shown.contentIntent).getSavedIntent();
			MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class, in).setup().get();
			// The screen's action button starts SplashActivity and passes the target tab in the
			// pushToActivity extra.
			screen.findViewById(R.id.tiaozhuan).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
			// The results are keyed by notification title, with body text, button text and target
			// joined by "|", so a single map comparison checks both pushes whatever order they
			// were posted in.
			shownText.put(shown.extras.getString(Notification.EXTRA_TITLE), text(screen.findViewById(R.id.showpackinfo))
					+ "|" + text(screen.findViewById(R.id.tiaozhuan)) + "|" + next.getIntExtra("pushToActivity", -1));
		}
		assertEquals(Map.of("充值送话费", "充值50元送20元话费,快来参加吧!|立即充值|6",
				"余额提醒", "您的话费余额不多了,请查询余额。|查询余额|5"), shownText);
	}

	/** Sets the last fetch (seconds ago) and its result, wakes the phone; true when the server was asked. */
	private boolean fetched(int lastResult, long secondsAgo) throws InterruptedException {
		// The push times are stored as strings of epoch seconds.
		long now = System.currentTimeMillis() / 1000;
		String last = String.valueOf(now - secondsAgo);
		Prefs.putInt(app, "last_get_push_result", lastResult);
		// The given result decides which timestamp key gets the past time. The other key is set to
		// "0", so only one reference time applies.
		Prefs.putString(app, lastResult > 0 ? "last_get_push_time" : "last_failed_get_push_time", last);
		Prefs.putString(app, lastResult > 0 ? "last_failed_get_push_time" : "last_get_push_time", "0");
		wake();
		long end = System.currentTimeMillis() + 2000;
		// Polls for up to two seconds until a successful fetch writes the current second into
		// last_get_push_time; Host.pump runs the pending work between checks.
		while (System.currentTimeMillis() < end && !Prefs.getString(app, "last_get_push_time").equals(String.valueOf(now))) {
			Host.pump();
			Thread.sleep(50);
		}
		// Both values are decimal seconds of the same length, so string order matches numeric
		// order. A greater value means a new fetch was recorded after the seeded time.
		return Prefs.getString(app, "last_get_push_time").compareTo(last) > 0;
	}

	@Test
	public void pushIsFetchedAfterItsIntervalSinceTheLastSuccessOrFailure() throws Exception {
		// After a success, the next fetch is due next_update_hours later, here six hours.
		Prefs.putInt(app, "next_update_hours", 6);
		// Each call overwrites the prefs before waking. Success at 5h ago is not due and at 6h1m
		// is due; after a failure the retry falls due somewhere between 1700 and 1900 seconds.
		List<Boolean> asked = List.of(fetched(1, 5 * 3600), fetched(1, 6 * 3600 + 60), fetched(0, 1700), fetched(0, 1900));
		assertEquals(List.of(false, true, false, true), asked);
	}
}
