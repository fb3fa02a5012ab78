/*
 * Tests the dial tab of the main tabs, using MainTabTest's dialTab, press and text helpers. open
 * sets the device phone, makes the account and launches the app to that tab. The tests cover
 * keypad editing and the grouped call log, the menu and double-back exit, contact search ranking,
 * the free call time countdown fed through the tab's handler, and the secret codes. The call log
 * and contact lists are read back from CoreService's static collections.
 */
package com.zalteza.android.main;

import static com.zalteza.android.main.MainTabTest.dialTab;
import static com.zalteza.android.main.MainTabTest.press;
import static com.zalteza.android.main.MainTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.PhoneData;
import com.zalteza.android.activity.DialActivity;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.recommend.KcMakeMoneyActivity;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.view.KcCallLogDetailsActivity;
import com.zalteza.android.view.KcServiceInfoActivity;

import java.time.Duration;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import org.contacts.model.ContactItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J6-J9: the dial tab's keypad, call log, contact search and its ranking, free call time, secret codes. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

	/**
	 * For "13610000010" the device phone is "861000000000010" and the password "pass10".
	 */
	private DialActivity open(String phone) throws Exception {
		MainTabTest.phone("86100000000" + phone.substring(7));
		Host.newAccount(phone, "pass" + phone.substring(9));
		return dialTab(Host.launch());
	}

	private static String number(DialActivity dial) {
		return text(dial.findViewById(R.id.PhoneNumberView));
	}

	@Test
	public void keypadAndGroupedCallLog() throws Exception {
		DialActivity dial = open("13610000010");
		ListView calls = dial.findViewById(R.id.calllog_list);
		// The call log loads in the background, so this waits for its two rows.
		Host.waitFor("call log", () -> calls.getCount() == 2, 10000);
		// Makes the list create its child views so getChildAt returns rows.
		shadowOf(calls).populateItems();
		// Two calls to the same contact share one row, with the count in brackets.
		assertEquals("张三 (2)", text(calls.getChildAt(0).findViewById(R.id.calllog_name)));
		assertEquals("13610000033", text(calls.getChildAt(1).findViewById(R.id.calllog_name)));
		assertEquals(View.GONE, dial.findViewById(R.id.empty_view).getVisibility());
		calls.getChildAt(0).performClick();
		Intent details = shadowOf(dial).getNextStartedActivity();
		assertEquals(KcCallLogDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The "POSITION" extra indexes CoreService.callLogGroups; its first item must be 张三's
		// number.
		assertEquals("13610000011", CoreService.callLogGroups.get(details.getIntExtra("POSITION", -1)).getFirstItem().number);

		press(dial, R.id.DigitOneButton, R.id.DigitThreeButton);
		// A long press on zero types "+".
		dial.findViewById(R.id.DigitZeroButton).performLongClick();
		assertEquals("13+", number(dial));
		press(dial, R.id.DeleteCharacterButton);
		assertEquals("13", number(dial));
		// The call log hides while a number is typed and shows again once it is empty.
		assertEquals(View.GONE, calls.getVisibility());
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", number(dial));
		assertEquals(View.VISIBLE, calls.getVisibility());

		// Scroll state 1 is a touch scroll, which hides the dialpad.
		shadowOf(calls).getOnScrollListener().onScrollStateChanged(calls, 1);
		assertEquals(View.GONE, dial.dialpad.getVisibility());

		RoboMenu menu = new RoboMenu(dial);
		dial.onPrepareOptionsMenu(menu);
		// Menu item 3 opens KcMakeMoneyActivity; item 2 asks before clearing the call log.
		dial.onOptionsItemSelected(menu.findItem(3));
		assertEquals(KcMakeMoneyActivity.class.getName(), shadowOf(dial).getNextStartedActivity().getComponent().getClassName());
		dial.onOptionsItemSelected(menu.findItem(2));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要清除通话记录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, calls.getCount());
		assertEquals(View.VISIBLE, dial.findViewById(R.id.empty_view).getVisibility());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast; the second finishes the screen.
		dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(false, dial.isFinishing());
		dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(dial.isFinishing());
	}

	/** Types the digits on the keypad (after clearing it); the names the contact search lists, in order. */
	private static String search(DialActivity dial, int count, int... keys) {
		// A long press on delete clears any earlier digits before the new ones are typed.
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		press(dial, keys);
		ListView found = dial.getListView();
		// The search runs in the background, so this waits up to 5 s for the expected count.
		Host.waitFor("search", () -> found.getCount() == count, 5000);
		StringJoiner names = new StringJoiner(",");
		for (int i = 0; i < found.getCount(); i++) {
			// The adapter holds ContactItem objects, so the names come straight from them.
			names.add(((ContactItem) found.getAdapter().getItem(i)).name);
		}
		return names.toString();
	}

	@Test
	public void typedDigitsFindContactsRankedAndTheCallButtonDialsTheFirst() throws Exception {
		// The contacts added below join those installed with the device phone.
		MainTabTest.phone("861000000000020");
		// beside 张三 13610000011 and 李明 (13610000022, then 075512345678, the number searched): an exact
		// name, name parts at 3 and at 1
		PhoneData.addContact(3, "1361", "1361", "02000000001");
		PhoneData.addContact(4, "a宿舍1361", "a su she", "02000000002");
		PhoneData.addContact(5, "宿1361", "su", "02000000003");
		Host.newAccount("13610000020", "pass20");
		DialActivity dial = dialTab(Host.launch());
		NetPhoneMainTab tab = (NetPhoneMainTab) dial.getParent();
		// the main tabs have CoreService load the contacts
		Host.waitFor("contacts", () -> CoreService.searchContacts.size() == 5, 10000);
		int one = R.id.DigitOneButton, three = R.id.DigitThreeButton, six = R.id.DigitSixButton;
		// exact name, then name parts by position, then numbers
		assertEquals("1361,宿1361,a宿舍1361,张三", search(dial, 4, one, three, six, one));
		// "0755" matches only 李明's second number, 075512345678.
		assertEquals("李明", search(dial, 1, R.id.DigitZeroButton, R.id.DigitSevenButton, R.id.DigitFiveButton,
				R.id.DigitFiveButton));
		// The call button dials the first result and passes its name as "called_name".
		tab.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("李明", shadowOf(dial).getNextStartedActivity().getStringExtra("called_name"));
	}

	@Test
	public void freeCallTimeCountsDownFromTheServersValue() throws Exception {
		DialActivity dial = open("13610000030");
		View image = dial.findViewById(R.id.free_time_img);
		// 9 or 10 minutes are accepted, since the countdown may already have ticked below 10:00.
		Host.waitFor("free call time", () -> dial.freeTimeText.getText().toString().matches("(9|10):\\d\\d"), 10000);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		assertEquals(View.GONE, image.getVisibility());

		// Robolectric's choreographer moves the clock by a frame when a view asks for a redraw, as
		// replies from the background threads do at any time: frames take no time here, so that only
		// this test moves the clock
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// the format: m:ss, minutes not capped; a new value replaces the running countdown
		String[] shown = new String[3];
		// Each value replaces the countdown: 3700 s shows "61:40" (61 × 60 + 40), 65 s "1:05", 9 s
		// "0:09".
		long[] seconds = { 3700, 65, 9 };
		for (int i = 0; i < seconds.length; i++) {
			// Message 4 carries the new value under "freetime".
			Message msg = dial.handler.obtainMessage(4);
			msg.getData().putLong("freetime", seconds[i]);
			msg.sendToTarget();
			ShadowLooper.idleMainLooper();
			shown[i] = dial.freeTimeText.getText().toString();
		}
		assertEquals("61:40 1:05 0:09", String.join(" ", shown));
		// Two seconds later 9 has counted down to 7.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("0:07", dial.freeTimeText.getText().toString());
		// Eight more seconds pass zero, and the text is hidden.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(View.GONE, dial.freeTimeText.getVisibility());
		assertEquals(View.GONE, image.getVisibility()); // shown the first time only
	}

	@Test
	public void secretCodes() throws Exception {
		DialActivity dial = open("13610000040");
		// The service phone arrives from the server, so this waits for it before opening the info
		// page.
		Host.waitFor("service phone", () -> Prefs.getString(dial, "service_phone").length() > 0, 10000);
		int star = R.id.DigitFlagButton, pound = R.id.DigitJingButton;
		// Every code is typed between *#*# and #*#*.
		int[] prefix = { star, pound, star, pound };
		int[] suffix = { pound, star, pound, star };
		press(dial, prefix);
		// Code 0613 opens the service info page.
		press(dial, R.id.DigitZeroButton, R.id.DigitSixButton, R.id.DigitOneButton, R.id.DigitThreeButton);
		press(dial, suffix);
		Intent info = shadowOf(dial).getNextStartedActivity();
		String infoText = text(Robolectric.buildActivity(KcServiceInfoActivity.class, info).setup().get().findViewById(R.id.servce_info));
		assertTrue(infoText, infoText.contains("客服电话:400-800-1234\n") && infoText.contains("调试状态:false"));

		// Code 0922 toggles debug mode: the first run turns it on and the second turns it off,
		// which Logger.isEnabled follows.
		for (String expected : new String[] { "已经进入DEBUG模式", "已经退出DEBUG模式" }) {
			dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
			press(dial, prefix);
			press(dial, R.id.DigitZeroButton, R.id.DigitNineButton, R.id.DigitTwoButton, R.id.DigitTwoButton);
			press(dial, suffix);
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
			assertEquals(expected.contains("进入"), Logger.isEnabled());
		}
	}
}
