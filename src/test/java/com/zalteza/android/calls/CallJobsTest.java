/*
 * Runs the call jobs through the whole app. launch starts the main tabs with Host.launch and waits
 * until CoreService has grouped the phone's call log into two groups that have area names. It then
 * builds a separate DialActivity, whose keys the tests press before tapping the call button on the
 * tab. State is shared through CoreService's static lists and AppConfig.searchResults, which reset
 * clears before each test and again for a simulated restart. setUp seeds three calls for two
 * numbers and one contact, and registers a fresh phone number. CallRulesTest reuses reset, type,
 * text, nextStarted and callScreen.
 */
package com.zalteza.android.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.PhoneData;
import com.zalteza.android.activity.DialActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.contacts.KcContactsListActivity;
import com.zalteza.android.phone.CallScreenActivity;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.view.KcCallLogDetailsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs J10-J13: call-back call, call log details, contacts tab, loading in CoreService. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	/**
	 * Fixed when the class loads; every seeded call time is an offset from it, so expected times
	 * can be computed exactly.
	 */
	static final long NOW = System.currentTimeMillis();
	/**
	 * Post-incremented for each test, so the first test registers 13620000100 and the next one
	 * 13620000101; CallRulesTest counts from 200 so the two classes never share a number.
	 */
	static int accounts = 100;
	NetPhoneMainTab tab;
	DialActivity dial;
	String phone;

	/** What a restarted app has: empty loaded lists; the phone's own call log and one contact with two numbers. */
	static void reset() {
		// These lists are static, so without clearing them here one test's groups and contacts
		// would still be present in the next test.
		CoreService.callLogGroups.clear();
		CoreService.sortedCallLogGroups.clear();
		CoreService.contactItems.clear();
		CoreService.searchContacts.clear();
		AppConfig.searchResults.clear();
		PhoneData.install();
		Host.setDevice("862000000006001", "460006200006001");
	}

	@Before
	public void setUp() throws Exception {
		reset();
		// 13800001234 gets two calls (incoming one hour ago, missed two hours ago) and 02012345678
		// one outgoing call, which gives the two groups that launch waits for.
		PhoneData.addCall("", "13800001234", NOW - 3600000, CallLog.Calls.INCOMING_TYPE, 60);
		PhoneData.addCall("", "13800001234", NOW - 7200000, CallLog.Calls.MISSED_TYPE, 0);
		PhoneData.addCall("", "02012345678", NOW - 1800000, CallLog.Calls.OUTGOING_TYPE, 30);
		PhoneData.addContact(7, "张三", "zhang san", "13816001111", "0755-8888-1234");
		phone = "13620000" + accounts++;
		Host.newAccount(phone, "pass61");
	}

	/** Starts the app from its launcher screen, then the main tabs and (beside them, as the fake TabHost creates none) the dial tab. */
	void launch() {
		tab = Host.launch();
		// Also waits for every group to have a non-empty area name, since the tests compare areas
		// right after launch returns.
		Host.waitFor("call log areas", () -> CoreService.callLogGroups.size() == 2
				&& CoreService.callLogGroups.stream().allMatch(g -> g.getAreaName().length() > 0), 5000);
		dial = Robolectric.buildActivity(DialActivity.class).setup().get();
	}

	/**
	 * + is a long press on 0, * and # have their own buttons, and digits map by c - '0'. Any other
	 * character, for example 'a' (index 49), falls outside the array and throws.
	 */
	static void type(Activity dial, String keys) {
		for (char c : keys.toCharArray()) {
			int[] ids = { R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton, R.id.DigitThreeButton,
					R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton, R.id.DigitSevenButton,
					R.id.DigitEightButton, R.id.DigitNineButton };
			if (c == '+') {
				dial.findViewById(R.id.DigitZeroButton).performLongClick();
			} else {
				dial.findViewById(c == '*' ? R.id.DigitFlagButton : c == '#' ? R.id.DigitJingButton : ids[c - '0'])
						.performClick();
			}
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Takes the Intent off the application's queue, so a second call returns the activity started
	 * after it, or null.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the call screen the app asked for and waits for the server's answer. */
	static CallScreenActivity callScreen(Intent intent) {
		assertEquals(CallScreenActivity.class.getName(), intent.getComponent().getClassName());
		CallScreenActivity screen = Robolectric.buildActivity(CallScreenActivity.class, intent).setup().get();
		String asking = screen.getString(R.string.callrequest);
		// The call has been answered once the status text no longer shows the request message and
		// the area text is filled in.
		Host.waitFor("call reply", () -> !text(screen, R.id.calling_text).equals(asking)
				&& text(screen, R.id.calling_local).length() > 0, 5000);
		return screen;
	}

	void call(String keys) {
		// A long press on delete empties the number field before the new keys are typed.
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		type(dial, keys);
		tab.findViewById(R.id.tab_call_image_button).performClick();
		// Runs the work the click posted to the main thread before the test checks the result.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void j10_callButtonPlacesCallBackAndLogsIt() {
		launch();
		call("12+3");
		// A number containing + after its first digit is refused: a toast is shown, nothing is
		// started and the typed text stays in the field.
		assertEquals(dial.getString(R.string.invalide_phone), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertEquals("12+3", text(dial, R.id.PhoneNumberView));

		call("13800001234");
		// An accepted call empties the number field.
		assertEquals("", text(dial, R.id.PhoneNumberView));
		CallScreenActivity screen = callScreen(nextStarted());
		assertEquals("13800001234", text(screen, R.id.calling_name));
		assertEquals("北京", text(screen, R.id.calling_local));
		assertEquals(String.format(screen.getString(R.string.callrequestok), phone), text(screen, R.id.calling_text));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.warmPrompt).getVisibility());

		ListView log = (ListView) dial.findViewById(R.id.calllog_list);
		// (3) counts the two seeded calls to this number plus the call just placed.
		assertEquals("13800001234 (3)", text(log.getChildAt(0), R.id.calllog_name));
		assertEquals(R.drawable.tocall, shadowOf(((android.widget.ImageView) log.getChildAt(0)
				.findViewById(R.id.calllog_type_icon)).getDrawable()).getCreatedFromResId());

		// The screen stays open at 14 s and has closed by 15 s.
		ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
		assertFalse(screen.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void j11_callLogEntryOpensDetailsAndDialsItsNumber() {
		launch();
		ListView log = (ListView) dial.findViewById(R.id.calllog_list);
		// Groups are ordered newest first: 02012345678 (30 min ago) comes before 13800001234 (one
		// hour ago), so index 1 is the mobile number.
		log.getChildAt(1).performClick();
		KcCallLogDetailsActivity details = Robolectric.buildActivity(KcCallLogDetailsActivity.class, nextStarted())
				.setup().get();
		assertEquals("13800001234", text(details, R.id.contact_details_number));
		assertEquals("北京", text(details, R.id.prog_list_local));
		ListView calls = (ListView) details.findViewById(R.id.calllog_details_lstView);
		assertEquals(2, calls.getCount());
		// Within a group the newest call comes first: the incoming call one hour ago, then the
		// missed call two hours ago.
		assertEquals("呼入", text(calls.getChildAt(0), R.id.calllogtype));
		assertEquals("未接", text(calls.getChildAt(1), R.id.calllogtype));
		assertEquals(details.getColor(R.color.calllog_nocall_color),
				((TextView) calls.getChildAt(1).findViewById(R.id.calllogtype)).getCurrentTextColor());
		assertEquals(com.zalteza.android.AndroidVersion.formatTime(NOW - 3600000),
				text(calls.getChildAt(0), R.id.calllogtime));

		shadowOf((ListView) details.findViewById(R.id.contact_details_lstView)).performItemClick(0);
		CallScreenActivity screen = callScreen(nextStarted());
		assertEquals("13800001234", text(screen, R.id.calling_number));
		// onKeyDown returns true for back, meaning the screen handled the key itself and finished.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void j12_contactsTabLoadsListsAndDialsContacts() {
		launch();
		KcContactsListActivity contacts = Robolectric.buildActivity(KcContactsListActivity.class).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.contacts_list);
		// Waits for the area name too, since the list row shows it next to the number.
		Host.waitFor("contacts", () -> list.getCount() == 1 && CoreService.contactItems.get(0).areaName.length() > 0,
				5000);
		ShadowLooper.idleMainLooper();
		assertEquals("Z", text(list.getChildAt(0), R.id.contact_sort_letter));
		assertEquals("张三", text(list.getChildAt(0), R.id.contact_name));
		// The dashes are removed and the area is appended. The landline is shown, matching the
		// contact-merge rule in CallRulesTest, where the last given number becomes the main one.
		assertEquals("075588881234 深圳", text(list.getChildAt(0), R.id.contact_number));

		// a change of the phone's contacts reloads them
		PhoneData.addContact(8, "Alice", "alice", "13910001234");
		// A change notification on the contacts URI is what triggers the reload.
		contacts.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		Host.waitFor("reload", () -> list.getCount() == 2, 5000);
		ShadowLooper.idleMainLooper();
		// Alice is sorted under A, so she comes before 张三 under Z.
		assertEquals("Alice", text(list.getChildAt(0), R.id.contact_name));

		shadowOf(list).performItemClick(1);
		CallScreenActivity screen = callScreen(nextStarted());
		assertEquals("张三", text(screen, R.id.calling_name));
		assertEquals("075588881234", text(screen, R.id.calling_number));
		assertEquals("深圳", text(screen, R.id.calling_local));
	}

	@Test
	public void j13_callLogImportedOnceThenLoadedFromTable() {
		launch();
		CallLogGroup mobile = CoreService.callLogGroups.stream()
				.filter(g -> g.getFirstItem().number.equals("13800001234")).findFirst().get();
		assertEquals(2, mobile.getItems().size());
		assertEquals(NOW - 3600000, mobile.getFirstItem().time);
		assertEquals("北京", mobile.getAreaName());
		assertTrue(Prefs.getBoolean(dial, "LoadedSysCallLog", false));
		// succeed_register: the balance query the splash's notice reads
		Host.waitFor("balance", () -> Prefs.getString(dial, "BASICBALANCE").length() > 0, 5000);

		// next start of the app: the table is read, the phone's call log isn't imported again
		reset();
		PhoneData.addCall("", "13900000000", NOW, CallLog.Calls.INCOMING_TYPE, 5);
		launch();
		// The three rows come from the table: the call added to the phone's log after the first
		// import is not read in.
		assertEquals(3, CoreService.callLogGroups.stream().mapToInt(g -> g.getItems().size()).sum());
		assertEquals(3, dial.getContentResolver().query(android.net.Uri.parse(
				"content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/phonecallhistory"),
				null, null, null, null).getCount());
	}
}
