/*
 * Robolectric tests for SettingActivity and KcHtmlActivity. IDS and SCREENS are parallel arrays:
 * entry i opens SCREENS[i], and its index compared with NET and ACCOUNT decides which gate
 * applies. setUp creates an account for each test, sets the network to 1 and turns on
 * AppConfig.closeSettingsOnBroadcast. With that flag on, the close broadcast finishes the page
 * unless a test switches it off.
 */
package com.zalteza.android.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.activity.*;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.sildingscreen.LoginActivity;
import com.zalteza.android.sildingscreen.ManualRegisterActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.*;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J22 Settings: every entry, its network and login gates, the close broadcast; J21 the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public TestName name = new TestName();
	// the entries needing the network, then those needing an account too (NET..ACCOUNT), then the rest;
	// the hidden 修改密码 row aside (the login screen's link opens that screen)
	static final int NET = 4, ACCOUNT = 8;
	/**
	 * Indexes 0 to 3 need only the network, 4 to 7 need a login as well, and 8 onward open
	 * regardless. For example, index 6, rebind, is refused offline and asks for a login when
	 * logged out.
	 */
	static final int[] IDS = { R.id.set_find_pwd_id, R.id.set_register_id, R.id.set_login_id, R.id.set_guanwang_id,
			R.id.set_check_money_id, R.id.set_check_bill_list_id, R.id.set_bind_phone_id,
			R.id.set_call_disp_id, R.id.set_cost_info_id, R.id.set_recharge_info_id, R.id.set_help_id,
			R.id.set_autoAnswer, R.id.set_customerservice_id, R.id.set_upgrade_id, R.id.set_about_id, R.id.dial_mode,
			R.id.set_nettest_id };
	static final Class<?>[] SCREENS = { KcFindPwdActivity.class, ManualRegisterActivity.class, LoginActivity.class,
			KcHtmlActivity.class, KcSearchBalanceActivity.class, KcHtmlActivity.class,
			KcRebindActivity.class, KcCallDisplayActivity.class, KcHtmlActivity.class, KcHtmlActivity.class,
			KcHtmlActivity.class, AutoAnswerSetting.class, KcCustomerServiceActivity.class, KcUpgradeActivity.class,
			KcAboutActivity.class, DialModeActivity.class, NetTestActivity.class };
	String uid;

	@Before
	public void setUp() throws Exception {
		// The method name gives each test its own account key.
		uid = Use.account("set" + name.getMethodName(), "set001");
		Use.network(1);
		AppConfig.closeSettingsOnBroadcast = true;
	}

	static SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	static void close(SettingActivity settings) {
		// The page listens for this action; idling the main looper delivers the broadcast.
		settings.sendBroadcast(new Intent("com.sangcall.action.closesettingview"));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void everyEntryOpensItsScreen() {
		SettingActivity settings = settings();
		// With a password saved the account row reads 切换帐号; logged out it reads 登录帐号.
		assertEquals("切换帐号", Use.text(settings, R.id.accounttext));
		for (int i = 0; i < IDS.length; i++) {
			Use.tap(settings, IDS[i]);
			assertEquals(SCREENS[i].getName(), Use.next(settings));
		}
		close(settings);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void offlineEntriesShowTheToastAndOpenNothing() {
		Use.network(-1);
		SettingActivity settings = settings();
		for (int i = 0; i < IDS.length; i++) {
			// Toasts are reset each round so an earlier entry's toast is not read as this one's.
			org.robolectric.shadows.ShadowToast.reset();
			Use.tap(settings, IDS[i]);
			// Entries 0 to 7 stay closed offline and show the no-network toast; from 8 on, the
			// screen opens with no toast.
			assertEquals(i < ACCOUNT ? null : SCREENS[i].getName(), Use.next(settings));
			assertEquals(i < ACCOUNT ? settings.getString(R.string.not_network_connon_msg) : null, Use.toast());
		}
	}

	@Test
	public void loggedOutEntriesAskToLogIn() {
		Prefs.putString(RuntimeEnvironment.getApplication(), "PREFS_PASSWORD_OF_KC", "");
		SettingActivity settings = settings();
		assertEquals("登录帐号", Use.text(settings, R.id.accounttext));
		for (int i = 0; i < IDS.length; i++) {
			// Dialogs are reset each round so the check reads only this entry's dialog.
			ShadowDialog.reset();
			Use.tap(settings, IDS[i]);
			// Only the login-needing entries are gated; network-only entries still open because
			// the network is on.
			boolean gated = i >= NET && i < ACCOUNT;
			assertEquals(gated ? null : SCREENS[i].getName(), Use.next(settings));
			assertEquals(gated, Use.dialog() != null && Use.dialog().contains("需要先登录"));
			if (gated) {
				// Confirming the login dialog opens LoginActivity.
				Use.press(true);
				assertEquals(LoginActivity.class.getName(), Use.next(settings));
			}
		}
		// With the flag off the same broadcast leaves the page open; the flag is set back right
		// after, for the tests that follow.
		AppConfig.closeSettingsOnBroadcast = false;
		close(settings);
		AppConfig.closeSettingsOnBroadcast = true;
		assertFalse(settings.isFinishing());
	}

	@Test
	public void webPages() throws Exception {
		KcHtmlActivity html = Use.open(R.id.set_cost_info_id, KcHtmlActivity.class);
		WebView web = (WebView) html.findViewById(R.id.html_webview);
		// The fee page loads a bundled asset, and its button bar stays hidden until the page
		// finishes loading.
		assertEquals("file:///android_asset/price.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("资费说明", Use.text(html, R.id.title_bar_text));
		View bar = html.findViewById(R.id.html_button_bar);
		assertEquals(View.GONE, bar.getVisibility());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Drives a page load through the client's callbacks by hand: the loading dialog shows on
		// start and closes on finish.
		client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, bar.getVisibility());
		Use.tap(html, R.id.html_recharge);
		Intent tab = shadowOf(html).getNextStartedActivity();
		assertEquals(NetPhoneMainTab.class.getName(), tab.getComponent().getClassName());
		// Recharge reopens the main tabs with pushToActivity 2 and finishes the web page.
		assertEquals(2, tab.getIntExtra("pushToActivity", 0));
		assertTrue(html.isFinishing());

		html = Use.open(R.id.set_guanwang_id, KcHtmlActivity.class);
		web = (WebView) html.findViewById(R.id.html_webview);
		// Fetches the site entry's URL directly, with no app state; a reply naming the uid shows
		// the login travels in the URL itself.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("账号 " + uid + " 已登录"));
		}
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// On this page the bar stays hidden even after a successful load.
		assertEquals(View.GONE, html.findViewById(R.id.html_button_bar).getVisibility());
		Use.tap(html, R.id.html_favourable);
		assertEquals(KcFavourableActivity.class.getName(), Use.next(html));
		assertTrue(html.isFinishing());
	}
}
