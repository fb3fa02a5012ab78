/*
 * Launches SplashActivity with different Intents and checks what it leaves behind: first-run Prefs
 * values, the launcher shortcut broadcast, the service request to load the call log, the
 * downloaded splash image and the more_menu provider rows. Other tests check where the
 * pushToActivity extra leads and the low-balance notice that BASICBALANCE drives. setUp starts the
 * Host server, sets one device and marks external storage as mounted before each test. The tests
 * read what the shadows recorded instead of building the screens that would follow.
 */
package com.zalteza.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.SignUtil;
import com.zalteza.android.Host;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.SplashActivity;
import com.zalteza.android.activity.KcFavourableActivity;
import com.zalteza.android.activity.KcHtmlActivity;
import com.zalteza.android.activity.KcSearchBalanceActivity;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.sildingscreen.AutoRegisterActivity;
import com.zalteza.android.sildingscreen.ManualRegisterActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J1: the launch's first-run work, its pushToActivity targets and the low-balance notice. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
	/**
	 * Content URI of the app's own provider table whose rows the first run fills with menu
	 * entries.
	 */
	private static final Uri MORE_MENU = Uri
			.parse("content://com.zalteza.android.provider.customprovider.pp4shengqiandianhua/more_menu");
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Host.startServer();
		Host.setDevice("860400000000101", "460001360000101");
		// a phone with its SD card in place, where the splash image is kept
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private SplashActivity launch(Intent intent) {
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/**
	 * Counts every recorded broadcast with the launcher's install-shortcut action. The recorded
	 * list covers the whole test, so after two launches the count is the total for both.
	 */
	private int shortcutBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void firstRunWritesDefaultsFetchesConfigAndImportsCallLog() throws Exception {
		launch(new Intent(Intent.ACTION_MAIN));
		// With a default of true, the check passes only if the first run stored false.
		assertFalse(Prefs.getBoolean(app, "DfineIsFirstIn", true));
		assertEquals("http://mobile.example", Prefs.getString(app, "DfineUri_prefix"));
		assertTrue(Prefs.getString(app, "DfineDefaultResult").contains("-99"));
		// Four-digit year, two-digit month and day, a space, then hours and minutes with a colon
		// between them.
		assertTrue(Prefs.getString(app, "InstallTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(1, shortcutBroadcasts());
		// The first service the launch started has to be the call-log load request.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.kc.logic.loadcalllog", service.getStringExtra("action"));

		Host.waitFor("splash image", () -> Prefs.getString(app, "splashImageMd5").length() > 0, 10000);
		File image = new File(Prefs.getString(app, "imagePath"));
		// The file's hash has to equal the stored hash, so the image was written in full at
		// imagePath.
		assertEquals(Prefs.getString(app, "splashImageMd5"), SignUtil.fileMd5(image));
		// try-with-resources closes the cursor; moveToFirst fails if the table has no rows.
		try (Cursor menu = app.getContentResolver().query(MORE_MENU, null, null, null, null)) {
			assertTrue(menu.moveToFirst());
			assertTrue(menu.getString(menu.getColumnIndex("url")).startsWith("http://"));
		}

		// next launch: install time and shortcut are not redone, the kept image is the background
		Prefs.putString(app, "InstallTime", "2025-01-01 08:00");
		SplashActivity again = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals("2025-01-01 08:00", Prefs.getString(app, "InstallTime"));
		// The count stays at 1, so the second launch sent no new shortcut.
		assertEquals(1, shortcutBroadcasts());
		assertTrue(again.findViewById(R.id.splashScreen).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void pushToActivityOpensItsTarget() {
		// Indexed by push - 2: push 2 opens KcFavourableActivity, push 5 opens
		// KcSearchBalanceActivity and push 8 opens ManualRegisterActivity.
		Class<?>[] targets = { KcFavourableActivity.class, KcHtmlActivity.class, KcHtmlActivity.class,
				KcSearchBalanceActivity.class, NetPhoneMainTab.class, AutoRegisterActivity.class,
				ManualRegisterActivity.class };
		for (int push = 2; push <= 8; push++) {
			SplashActivity splash = launch(new Intent().putExtra("pushToActivity", push));
			// Moves the main looper 1300 ms forward so that a delayed start has run before the
			// next started activity is read.
			ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals("push " + push, targets[push - 2].getName(), next.getComponent().getClassName());
			assertTrue(splash.isFinishing());
			// Pushes 3 and 4 both open KcHtmlActivity and differ only in the url extra.
			if (push == 3 || push == 4) {
				assertEquals(push == 3 ? "file:///android_asset/help.html" : "file:///android_asset/recharge.html",
						next.getStringExtra("url"));
			}
		}
	}

	@Test
	public void lowBalanceNoticeByBasicBalance() {
		// Each case pairs a stored balance with the expected notice: 0 and 0.5 get different
		// texts, and 1 gets no notice (null).
		String[][] cases = { { "0", "您的基本账户余额为0元" }, { "0.5", "您的基本账户余额不足1元" }, { "1", null } };
		for (String[] c : cases) {
			Prefs.putString(app, "BASICBALANCE", c[0]);
			// A new splash is launched after each balance is written, so every case sees its own
			// value.
			SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
			TextView notice = (TextView) splash.findViewById(R.id.splashtext);
			TextView prompt = (TextView) splash.findViewById(R.id.saucetext);
			if (c[1] == null) {
				// The balance itself is the failure message, so it names the case that failed.
				assertEquals(c[0], View.INVISIBLE, notice.getVisibility());
				assertEquals(View.INVISIBLE, prompt.getVisibility());
			} else {
				assertEquals(c[1], notice.getText().toString());
				assertEquals("请及时充值", prompt.getText().toString());
				assertEquals(View.VISIBLE, notice.getVisibility());
			}
		}
	}
}
