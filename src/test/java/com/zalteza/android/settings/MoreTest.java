/*
 * Robolectric tests for the More page. setUp creates an account for each test and inserts three
 * more_menu rows through the content provider: one running now, one already ended and one not yet
 * started. The grid test shows that only the running row is listed. invite writes
 * DeviceInfo.INVITE_CODE by reflection, and tearDown puts it back to 1000 after every test. grid
 * reads item titles through the adapter. tap clicks an item, keeps its intent in last and resolves
 * it to an activity name.
 */
package com.zalteza.android.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.device.DeviceInfo;
import com.zalteza.android.activity.*;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.view.ChargeShareActivity;
import com.zalteza.android.view.TicketBookingActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19: the More page; its grid's time window and excluded invite codes. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Rule
	public org.junit.rules.TestName name = new org.junit.rules.TestName();

	@Before
	public void setUp() throws Exception {
		// The method name gives each test its own account key.
		Use.account("more" + name.getMethodName(), "more01");
		// Provider times are in seconds, so each window is one hour wide, placed around now,
		// before it or after it.
		long now = System.currentTimeMillis() / 1000;
		menu(11, "话费夺宝", now - 3600, now + 3600);
		menu(12, "已结束", now - 7200, now - 3600);
		menu(13, "未开始", now + 3600, now + 7200);
	}

	@After
	public void tearDown() throws Exception {
		// INVITE_CODE is static, so a value set by one test would otherwise carry over into the
		// next.
		invite("1000");
	}

	static void menu(int id, String title, long start, long end) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("title", title);
		v.put("url", "http://wap.example/duobao");
		v.put("start_time", start);
		v.put("end_time", end);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(
				"content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/more_menu"), v);
	}

	/** The channel's invite code, fixed in a build. */
	static void invite(String code) throws Exception {
		// setAccessible lets the test write the field whatever its access modifier, and set(null,
		// ...) writes the static value for the whole JVM.
		Field f = DeviceInfo.class.getDeclaredField("INVITE_CODE");
		f.setAccessible(true);
		f.set(null, code);
	}

	static List<String> grid(MoreActivity more) {
		GridView grid = (GridView) more.findViewById(R.id.more_gridview);
		List<String> titles = new ArrayList<>();
		// Builds each item's view from the adapter instead of reading the grid's children, so
		// items need not be laid out.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title_more_item))
					.getText().toString());
		return titles;
	}

	static Intent last;

	/** Taps the grid item; the screen the system resolves its intent to, or null. */
	static String tap(MoreActivity more, String title) {
		GridView grid = (GridView) more.findViewById(R.id.more_gridview);
		int i = grid(more).indexOf(title);
		grid.performItemClick(null, i, i);
		Intent next = last = shadowOf(more).getNextStartedActivity();
		// Resolving through the package manager names the target even when the intent has no
		// explicit component; the result is null when the tap started nothing.
		return next == null ? null : more.getPackageManager().resolveActivity(next, 0).activityInfo.name;
	}

	@Test
	public void gridEntriesSettingsAndExit() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The four built-in entries come first, then the one provider row inside its time window.
		assertEquals("[优惠活动, 推荐好友, 精品推荐, vip中心, 话费夺宝]", grid(more).toString());
		Class<?>[] screens = { KcFavourableActivity.class, RecommendActivity.class, KcHtmlActivity.class,
				KcHtmlActivity.class, KcHtmlActivity.class };
		for (int i = 0; i < screens.length; i++)
			assertEquals(screens[i].getName(), tap(more, grid(more).get(i)));
		// The last grid tap opened the provider row, whose URL gains a uid query.
		assertTrue(last.getStringExtra("url").startsWith("http://wap.example/duobao?uid="));
		// Fixed buttons, paired by index with the screens listed next.
		int[] ids = { R.id.title_bar_right, R.id.img_more_btn, R.id.more_sign_in, R.id.more_ticket, R.id.more_share,
				R.id.more_recommend, R.id.more_favourable, R.id.more_promotion, R.id.more_vip, R.id.more_help };
		screens = new Class<?>[] { SettingActivity.class, KcFavourableActivity.class, KcSigninFirstActivity.class,
				TicketBookingActivity.class, ChargeShareActivity.class, RecommendActivity.class, KcFavourableActivity.class,
				KcHtmlActivity.class, KcHtmlActivity.class, KcHtmlActivity.class };
		for (int i = 0; i < ids.length; i++) {
			Use.tap(more, ids[i]);
			assertEquals(screens[i].getName(), Use.next(more));
		}
		Use.tap(more, R.id.more_exit);
		assertEquals("确定要退出程序吗？", Use.dialog());
		// Cancelling the exit dialog keeps the page. After that, the first Back only shows the
		// warning toast and the second finishes the page.
		Use.press(false);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		more.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", Use.toast());
		assertFalse(more.isFinishing());
		more.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(more.isFinishing());
		// A fresh page, because the previous one is finishing, to show that confirming the exit
		// dialog finishes it.
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Use.tap(more, R.id.more_exit);
		Use.press(true);
		assertTrue(more.isFinishing());
	}

	@Test
	public void excludedInviteCodeHidesRecommendation() throws Exception {
		// With this invite code the 精品推荐 entry is left out and the rest keep their order.
		invite("10353");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("[优惠活动, 推荐好友, vip中心, 话费夺宝]", grid(more).toString());
	}

	@Test
	public void itemsCheckNetworkThenLogin() {
		// An empty saved password counts as logged out.
		Prefs.putString(RuntimeEnvironment.getApplication(), "PREFS_PASSWORD_OF_KC", "");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// vip中心 needs a login, so nothing starts and a login dialog shows. 优惠活动 still opens
		// without one.
		assertNull(tap(more, "vip中心"));
		assertTrue(Use.dialog().contains("登录"));
		assertEquals(KcFavourableActivity.class.getName(), tap(more, "优惠活动"));
		Use.network(-1);
		// With the network off, 精品推荐 is stopped by the network check before anything starts.
		assertNull(tap(more, "精品推荐"));
		assertEquals("请打开网络...", Use.toast());
	}
}
