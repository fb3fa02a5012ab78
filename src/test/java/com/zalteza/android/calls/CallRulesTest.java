/*
 * Checks the rules beneath the call jobs by driving each part on its own instead of through
 * Host.launch. The dial pad runs with a bare NetPhoneMainTab, the call screen is opened through
 * AppNavigator.dialContact, and call-log rules use CoreService's static methods with
 * KcCallLogManagement.sortCallLogs. Contact loading runs in KcContactsListActivity, and
 * AreaCodeResolver is called directly. setUp reuses CallJobsTest.reset and registers a new account
 * from a counter that starts at 200. The phonecallhistory table is queried to see what was written
 * next to the in-memory groups.
 */
package com.zalteza.android.calls;

import static com.zalteza.android.calls.CallJobsTest.callScreen;
import static com.zalteza.android.calls.CallJobsTest.nextStarted;
import static com.zalteza.android.calls.CallJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.PhoneData;
import com.zalteza.android.activity.DialActivity;
import com.zalteza.android.base.AreaCodeResolver;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.contacts.KcContactsListActivity;
import com.zalteza.android.data.KcCallLogManagement;
import com.zalteza.android.helper.AppNavigator;
import com.zalteza.android.phone.CallScreenActivity;
import com.zalteza.android.service.CoreService;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.contacts.model.ContactItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules under J10-J14: number checks, call screen branches, grouping and order, contact merge, areas. */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {
	static int accounts = 200;
	static final Uri TABLE = Uri.parse(
			"content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/phonecallhistory");
	Application app;

	@Before
	public void setUp() throws Exception {
		CallJobsTest.reset();
		app = RuntimeEnvironment.getApplication();
		Host.newAccount("13620000" + accounts++, "pass62");
	}

	@Test
	public void callButtonRefusesShortStarAndHashTakesLeadingPlus() {
		NetPhoneMainTab tab = Robolectric.buildActivity(NetPhoneMainTab.class).setup().get();
		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		for (String keys : new String[] { "", "12", "*99#", "1#23", "+8613800001234" }) {
			// Toasts are reset for each case so shownToastCount counts only that case's toast.
			ShadowToast.reset();
			dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
			CallJobsTest.type(dial, keys);
			tab.findViewById(R.id.tab_call_image_button).performClick();
			ShadowLooper.idleMainLooper();
			Intent started = nextStarted();
			// A leading + is accepted: the number goes out unchanged as called_num and the field
			// is emptied.
			if (keys.startsWith("+")) {
				assertEquals(keys, started.getStringExtra("called_num"));
				assertEquals("", text(dial, R.id.PhoneNumberView));
			} else {
				assertNull(keys, started);
				// An empty number is refused without a toast; "12", "*99#" and "1#23" each show
				// exactly one toast and stay in the field.
				assertEquals(keys, keys.isEmpty() ? 0 : 1, ShadowToast.shownToastCount());
				assertEquals(keys, text(dial, R.id.PhoneNumberView));
			}
		}
	}

	/** Opens the call screen as AppNavigator does and waits for the reply. */
	CallScreenActivity dial(String number) {
		AppNavigator.dialContact("", number, "", app);
		return callScreen(nextStarted());
	}

	@Test
	public void ringClosesScreenAndAutoAnswersWhenOn() {
		Prefs.putBoolean(app, "ifOpenAutoAnswer", true);
		CallScreenActivity screen = dial("02012345678");
		// Setting the call state to ringing makes the open call screen close; with auto answer on,
		// a media-button broadcast is also sent.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())));
	}

	@Test
	public void callScreenWithoutNumberShowsTheName() {
		// The Intent carries only called_name, so the name is shown without any number.
		CallScreenActivity screen = Robolectric.buildActivity(CallScreenActivity.class,
				new Intent(app, CallScreenActivity.class).putExtra("called_name", "张三")).setup().get();
		assertEquals("张三", text(screen, R.id.calling_name));
	}

	@Test
	public void failedCallShowsReasonWritesNoLogAndClosesAfter3s() {
		// A wrong saved password makes the server refuse the call.
		Prefs.putString(app, "PREFS_PASSWORD_OF_KC", "wrong");
		CallScreenActivity screen = dial("02012345678");
		assertEquals("账号或密码错误", text(screen, R.id.calling_text));
		// A refused call writes no row to the call history table.
		assertEquals(0, app.getContentResolver().query(TABLE, null, null, null, null).getCount());
		// The screen is still open at 2.5 s and has closed by 3 s.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertFalse(screen.isFinishing());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
	}

	/**
	 * Builds an entry whose name equals its number, with type "2".
	 */
	static CallLogItem item(String number, long time) {
		CallLogItem item = new CallLogItem();
		item.name = number;
		item.number = number;
		item.time = time;
		item.type = "2";
		return item;
	}

	@Test
	public void callLogGroupsByNumberNewestFirstAndDeletes() {
		// Inserted out of order so that the sort has to reorder both the groups and the entries
		// within each group.
		CoreService.insertCallLogItem(app, item("13800001234", 100));
		CoreService.insertCallLogItem(app, item("02012345678", 300));
		CoreService.insertCallLogItem(app, item("13800001234", 200));
		CoreService.insertCallLogItem(app, item("13800001234", 50));
		KcCallLogManagement.sortCallLogs();
		// 02012345678 comes first because its newest time, 300, is later than 200.
		assertEquals(Arrays.asList("02012345678", "13800001234"), CoreService.sortedCallLogGroups.stream()
				.map(g -> g.getFirstItem().number).collect(Collectors.toList()));
		assertEquals(Arrays.asList(200L, 100L, 50L), CoreService.sortedCallLogGroups.get(1).getItems().stream()
				.map(i -> i.time).collect(Collectors.toList()));
		assertEquals("北京", CoreService.sortedCallLogGroups.get(1).getAreaName());

		// Deleting a number removes its group and its three rows, which leaves one group and one
		// row.
		CoreService.deleteCallLogByNumber(app, "13800001234");
		assertEquals(1, CoreService.callLogGroups.size());
		assertEquals(1, app.getContentResolver().query(TABLE, null, null, null, null).getCount());
		CoreService.clearCallLog(app);
		assertEquals(0, CoreService.callLogGroups.size());
		assertEquals(0, app.getContentResolver().query(TABLE, null, null, null, null).getCount());
	}

	@Test
	public void contactLoadMergesNumbersOfOneContactAndSorts() {
		// The bracketed name, three numbers and a formatted +86 number check how entries are
		// merged and cleaned.
		PhoneData.addContact(1, "【王五】", "王五", "13800001111", "13800002222", "+86138-0000-3333");
		PhoneData.addContact(2, "Bob", "bob", "13910001234");
		PhoneData.addContact(3, "110", "110", "110");
		KcContactsListActivity tab = Robolectric.buildActivity(KcContactsListActivity.class).setup().get();
		android.widget.ListView list = (android.widget.ListView) tab.findViewById(R.id.contacts_list);
		Host.waitFor("contacts", () -> list.getCount() == 3, 5000);
		// Index 2 holds 王五 once the list is sorted as asserted below.
		ContactItem wang = CoreService.contactItems.get(2);
		assertEquals(Arrays.asList("110", "Bob", "王五"), CoreService.contactItems.stream().map(c -> c.name)
				.collect(Collectors.toList()));
		// A name that starts with a digit is sorted under #.
		assertEquals(Arrays.asList("#", "B", "W"), CoreService.contactItems.stream().map(c -> c.sortLetter)
				.collect(Collectors.toList()));
		// The numbers are kept in reverse order of insertion, and +86138-0000-3333 becomes
		// 13800003333 once the prefix and dashes are removed.
		assertEquals(Arrays.asList("13800003333", "13800002222", "13800001111"), wang.numbers);
		assertEquals("13800003333", wang.number);
		assertEquals("WangWu", wang.pinyin);
		// On the phone keypad, W-a-n-g-W-u gives 9-2-6-4-9-8; the initials WW give 99.
		assertEquals("926498", wang.pinyinKeypad);
		assertEquals("WW", wang.initials);
		assertEquals("99", wang.initialsKeypad);
	}

	/** The phone's contacts while their provider gives no cursor. */
	public static class NoCursorContacts extends PhoneData.ContactsProvider {
		/**
		 * volatile because the check in Host.waitFor reads the count while the query may run on
		 * another thread.
		 */
		static volatile int queries;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			queries++;
			return null;
		}
	}

	@Test
	public void contactsLoadOnTheNextChangeAfterAQueryWithNoCursor() {
		// Registers the no-cursor provider under the contacts authority, so the first load finds
		// nothing.
		Robolectric.setupContentProvider(NoCursorContacts.class, "com.android.contacts");
		KcContactsListActivity tab = Robolectric.buildActivity(KcContactsListActivity.class).setup().get();
		Host.waitFor("query", () -> NoCursorContacts.queries > 0, 5000);
		// Puts the normal provider back, so the next load can read the contact added below.
		Robolectric.setupContentProvider(PhoneData.ContactsProvider.class, "com.android.contacts");
		PhoneData.addContact(1, "Bob", "bob", "13910001234");
		android.widget.ListView list = (android.widget.ListView) tab.findViewById(R.id.contacts_list);
		// The change is notified on every check, so whichever notification comes after the first
		// load finishes makes the list reload.
		Host.waitFor("contacts", () -> {
			app.getContentResolver().notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
			return list.getCount() == 1;
		}, 5000);
	}

	@Test
	public void areaOfMobileLandlineHongKongAndUnknown() {
		AreaCodeResolver areas = new AreaCodeResolver(app);
		assertEquals("北京", areas.getAreaName("13800001234"));
		assertEquals("上海", areas.getAreaName("+86 138-1600-1234"));
		// A leading 17951 in front of a mobile number still resolves to that number's area.
		assertEquals("北京", areas.getAreaName("1795113910001234"));
		assertEquals("广州", areas.getAreaName("020-12345678"));
		assertEquals("深圳", areas.getAreaName("075588881234"));
		// A number with the 00852 prefix resolves to Hong Kong.
		assertEquals("中国香港", areas.getAreaName("0085223456789"));
		// A number the area data does not cover, a number that is too short and null all give an
		// empty string.
		assertEquals("", areas.getAreaName("13620001234"));
		assertEquals("", areas.getAreaName("12345"));
		assertEquals("", areas.getAreaName(null));
	}
}
