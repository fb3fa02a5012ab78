package com.zalteza.android.main;

import static com.zalteza.android.main.MainTabTest.dialTab;
import static com.zalteza.android.main.MainTabTest.launch;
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
import com.zalteza.android.activity.DialActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PinyinUtils;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.contacts.ContactsAdapter;
import com.zalteza.android.contacts.KcContactsListActivity;
import com.zalteza.android.recommend.KcMakeMoneyActivity;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.view.KcCallLogDetailsActivity;
import com.zalteza.android.view.KcServiceInfoActivity;

import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import org.contacts.model.ContactItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J6-J9: the dial tab's keypad, call log, contact search, free call time, secret codes; the search rules. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

	private DialActivity open(String phone) throws Exception {
		MainTabTest.phone("86100000000" + phone.substring(7));
		Host.newAccount(phone, "pass" + phone.substring(9));
		return dialTab(launch());
	}

	private static String number(DialActivity dial) {
		return text(dial.findViewById(R.id.PhoneNumberView));
	}

	@Test
	public void keypadAndGroupedCallLog() throws Exception {
		DialActivity dial = open("13610000010");
		ListView calls = dial.findViewById(R.id.calllog_list);
		Host.waitFor("call log", () -> calls.getCount() == 2, 10000);
		shadowOf(calls).populateItems();
		assertEquals("张三 (2)", text(calls.getChildAt(0).findViewById(R.id.calllog_name)));
		assertEquals("13610000033", text(calls.getChildAt(1).findViewById(R.id.calllog_name)));
		assertEquals(View.GONE, dial.findViewById(R.id.empty_view).getVisibility());
		calls.getChildAt(0).performClick();
		Intent details = shadowOf(dial).getNextStartedActivity();
		assertEquals(KcCallLogDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("13610000011", CoreService.callLogGroups.get(details.getIntExtra("POSITION", -1)).getFirstItem().number);

		press(dial, R.id.DigitOneButton, R.id.DigitThreeButton);
		dial.findViewById(R.id.DigitZeroButton).performLongClick();
		assertEquals("13+", number(dial));
		press(dial, R.id.DeleteCharacterButton);
		assertEquals("13", number(dial));
		assertEquals(View.GONE, calls.getVisibility());
		dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", number(dial));
		assertEquals(View.VISIBLE, calls.getVisibility());

		shadowOf(calls).getOnScrollListener().onScrollStateChanged(calls, 1);
		assertEquals(View.GONE, dial.dialpad.getVisibility());

		RoboMenu menu = new RoboMenu(dial);
		dial.onPrepareOptionsMenu(menu);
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
		dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(false, dial.isFinishing());
		dial.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(dial.isFinishing());
	}

	@Test
	public void typedDigitsFindContactsAndTheCallButtonDialsTheFirst() throws Exception {
		DialActivity dial = open("13610000020");
		NetPhoneMainTab tab = (NetPhoneMainTab) dial.getParent();
		Robolectric.buildActivity(KcContactsListActivity.class).setup(); // the user looks at the contacts tab first
		Host.waitFor("contacts", () -> CoreService.deletedList.size() == 2, 10000);
		press(dial, R.id.DigitZeroButton, R.id.DigitSevenButton, R.id.DigitFiveButton, R.id.DigitFiveButton);
		ListView found = dial.getListView();
		Host.waitFor("search", () -> found.getCount() == 1, 5000);
		assertEquals("李明", ((ContactItem) found.getAdapter().getItem(0)).name);
		tab.findViewById(R.id.tab_call_image_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("李明", shadowOf(dial).getNextStartedActivity().getStringExtra("called_name"));
	}

	@Test
	public void freeCallTimeCountsDownFromTheServersValue() throws Exception {
		DialActivity dial = open("13610000030");
		View image = dial.findViewById(R.id.free_time_img);
		Host.waitFor("free call time", () -> dial.freeTimeText.getText().toString().matches("(9|10):\\d\\d"), 10000);
		assertEquals(View.VISIBLE, image.getVisibility());
		image.performClick();
		assertEquals(View.GONE, image.getVisibility());

		// the format: m:ss, minutes not capped; a new value replaces the running countdown
		String[] shown = new String[3];
		long[] seconds = { 3700, 65, 9 };
		for (int i = 0; i < seconds.length; i++) {
			Message msg = dial.handler.obtainMessage(4);
			msg.getData().putLong("freetime", seconds[i]);
			msg.sendToTarget();
			ShadowLooper.idleMainLooper();
			shown[i] = dial.freeTimeText.getText().toString();
		}
		assertEquals("61:40 1:05 0:09", String.join(" ", shown));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("0:07", dial.freeTimeText.getText().toString());
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(View.GONE, dial.freeTimeText.getVisibility());
		assertEquals(View.GONE, image.getVisibility()); // shown the first time only
	}

	@Test
	public void secretCodes() throws Exception {
		DialActivity dial = open("13610000040");
		Host.waitFor("service phone", () -> Prefs.getString(dial, "service_phone").length() > 0, 10000);
		int star = R.id.DigitFlagButton, pound = R.id.DigitJingButton;
		int[] prefix = { star, pound, star, pound };
		int[] suffix = { pound, star, pound, star };
		press(dial, prefix);
		press(dial, R.id.DigitZeroButton, R.id.DigitSixButton, R.id.DigitOneButton, R.id.DigitThreeButton);
		press(dial, suffix);
		Intent info = shadowOf(dial).getNextStartedActivity();
		String infoText = text(Robolectric.buildActivity(KcServiceInfoActivity.class, info).setup().get().findViewById(R.id.servce_info));
		assertTrue(infoText, infoText.contains("客服电话:400-800-1234\n") && infoText.contains("调试状态:false"));

		for (String expected : new String[] { "已经进入DEBUG模式", "已经退出DEBUG模式" }) {
			dial.findViewById(R.id.DeleteCharacterButton).performLongClick();
			press(dial, prefix);
			press(dial, R.id.DigitZeroButton, R.id.DigitNineButton, R.id.DigitTwoButton, R.id.DigitTwoButton);
			press(dial, suffix);
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
			assertEquals(expected.contains("进入"), Logger.isEnabled());
		}
	}

	/** Loads the contacts (name, number) as CoreService does, filters them by the text; the names found. */
	private static String search(String text, String... contacts) {
		CoreService.deletedList.clear();
		for (int i = 0; i < contacts.length; i += 2) {
			ContactItem item = new ContactItem();
			item.name = contacts[i];
			item.number = contacts[i + 1];
			item.pinyin = PinyinUtils.toPinyin(item.name);
			CoreService.deletedList.add(item);
		}
		AppConfig.searchResults.clear();
		AppConfig.searchResults.add(new ContactItem()); // an earlier search's result
		new ContactsAdapter(RuntimeEnvironment.getApplication()).getFilter().filter(text);
		Host.waitFor("search " + text, () -> AppConfig.searchResults.size() != 1 || ((ContactItem) AppConfig.searchResults.get(0)).name != null, 5000);
		StringJoiner names = new StringJoiner(",");
		for (Object found : AppConfig.searchResults) {
			names.add(((ContactItem) found).name);
		}
		return names.toString();
	}

	@Test
	public void exactNameThenNamePartThenPinyinThenNumber() {
		// scanned in the reverse of the ranked order; within name parts and pinyin, earlier match first
		assertEquals("Li,Lily,ALi,L李,L小李,王五", search("Li", "王五", "139Li", "L小李", "139", "李", "130",
				"L李", "131", "ALi", "132", "Lily", "133", "Li", "134"));
		// pinyin counts only when the name holds the first typed letter: 李 alone is not found by "Li"
		assertEquals("1361宿舍,李明", search("1361", "李明", "13610000022", "张三", "0755", "1361宿舍", "0755"));
		assertEquals("", search("9", "张三", "13610000011"));
	}

	@Test
	public void pinyinInitialsAndKeypadCodes() {
		assertEquals("ZhangSan", PinyinUtils.toPinyin("张三"));
		assertEquals("TomLi2", PinyinUtils.toPinyin("Tom李2"));
		assertEquals("ZS", PinyinUtils.getPinyinInitials("张三"));
		assertEquals("aL", PinyinUtils.getPinyinInitials("a李"));
		assertEquals("Z", PinyinUtils.getInitial("张三"));
		assertEquals("L", PinyinUtils.getInitial("a李"));
		assertEquals("#", PinyinUtils.getInitial("ab"));
		assertEquals("94264726", PinyinUtils.toKeypadCode("ZhangSan"));
		assertEquals("2223334445556667777888999921#", PinyinUtils.toKeypadCode("abcdefghijklmnopqrsTUVWXYZa1#"));
	}
}
