/*
 * Robolectric tests for the remaining Settings screens. Each test opens its screen through
 * Use.open, taps views and checks texts, prefs and started activities. setUp sets the network to
 * 0, and individual tests switch it to -1 or 1. Background effects are observed indirectly: the
 * SIP engine's flag in the default shared preferences, the network log file, the upload line
 * captured from System.out, and the service phone saved from the system messages. The upgrade
 * tests publish the server's version through a system property that is set only while the main
 * tabs launch.
 */
package com.zalteza.android.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.activity.*;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J27 auto answer, J28 dial mode, J29 customer service, J30 upgrade, J31 about, J32 network diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// State 0 counts as the mobile network, as the dial mode test shows; -1 and 1 are set
		// where a test needs them.
		Use.network(0);
	}

	@Test
	public void togglesAutoAnswer() {
		AutoAnswerSetting page = Use.open(R.id.set_autoAnswer, AutoAnswerSetting.class);
		// The label names the action a tap will take, so it offers to switch on while auto answer
		// is off.
		assertEquals("打开自动接听", Use.text(page, R.id.auto_answer_switch));
		Use.tap(page, R.id.auto_answer_switch);
		assertTrue(Prefs.getBoolean(app, "ifOpenAutoAnswer", false));
		// Reopening the screen shows the label is rebuilt from the saved pref.
		page = Use.open(R.id.set_autoAnswer, AutoAnswerSetting.class);
		assertEquals("关闭自动接听", Use.text(page, R.id.auto_answer_switch));
		Use.tap(page, R.id.auto_answer_switch);
		assertFalse(Prefs.getBoolean(app, "ifOpenAutoAnswer", true));
		assertEquals("打开自动接听", Use.text(page, R.id.auto_answer_switch));
	}

	boolean sipOn() {
		// The SIP engine's on flag lives in the default shared preferences, not in Prefs.
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("on", false);
	}

	@Test
	public void storesDialModeAndStartsSipOnWifi() throws Exception {
		DialModeActivity page = Use.open(R.id.dial_mode, DialModeActivity.class);
		// call_accb_radio is checked by default. Tapping voipcall stores 2 under dialMode, and
		// tapping auto stores 1.
		assertTrue(((RadioButton) page.findViewById(R.id.call_accb_radio)).isChecked());
		Use.tap(page, R.id.voipcall_radio);
		assertEquals(2, Prefs.getInt(app, "dialMode", 0));
		assertFalse(((RadioButton) page.findViewById(R.id.call_accb_radio)).isChecked());
		Use.tap(page, R.id.auto_radio);
		assertEquals(1, Prefs.getInt(app, "dialMode", 0));
		page = Use.open(R.id.dial_mode, DialModeActivity.class);
		assertTrue(((RadioButton) page.findViewById(R.id.auto_radio)).isChecked());
		// Gives any background start time to run, so the false reading below is not merely too
		// early.
		Thread.sleep(300);
		assertFalse(sipOn()); // mobile network
		// On network 1, reopening the screen with mode 1 saved starts the engine.
		Use.network(1);
		Use.open(R.id.dial_mode, DialModeActivity.class);
		Host.waitFor("SIP engine", this::sipOn, 5000);
		// Clearing the flag and then building the keypad shows that the keypad screen starts the
		// engine too.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		Robolectric.buildActivity(DialActivity.class).setup();
		Host.waitFor("SIP engine from the keypad", this::sipOn, 5000);
	}

	@Test
	public void servicePhonesAndAbout() {
		// An empty service_phone makes the list fall back to AppConfig.servicePhones.
		Prefs.putString(app, "service_phone", "");
		KcAboutActivity about = Use.open(R.id.set_about_id, KcAboutActivity.class);
		assertEquals("关于" + about.getString(R.string.app_name), Use.text(about, R.id.title_bar_text));
		assertEquals(about.getString(R.string.ap_kf_mobile), Use.text(about, R.id.kf_mobile));
		assertEquals("版本号：V 1.2", Use.text(about, R.id.version_info_textview));
		KcCustomerServiceActivity page = Use.open(R.id.set_customerservice_id, KcCustomerServiceActivity.class);
		ListView list = (ListView) page.findViewById(R.id.service_phone_list);
		assertEquals(AppConfig.servicePhones.length, list.getAdapter().getCount());
		// as the system messages save it
		Prefs.putString(app, "service_phone", "400-800-1234，4008001235");
		// The saved string gives two entries, split at the full-width comma; clicking item 1 dials
		// the second number.
		page = Use.open(R.id.set_customerservice_id, KcCustomerServiceActivity.class);
		list = (ListView) page.findViewById(R.id.service_phone_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001235", call.getDataString());
	}

	@Test
	public void diagnosesAndUploadsTheLog() throws Exception {
		String uid = Use.account("nettest", "net001");
		Use.network(-1);
		NetTestActivity page = Use.open(R.id.set_nettest_id, NetTestActivity.class);
		Use.tap(page, R.id.scan_btn);
		assertEquals("您未打开网络!", Use.toast());
		Use.network(1);
		// The upload is reported on System.out, so output goes to a buffer during the scan and is
		// restored in finally even if the wait times out.
		PrintStream out = System.out;
		ByteArrayOutputStream server = new ByteArrayOutputStream();
		System.setOut(new PrintStream(server, true, "UTF-8"));
		try {
			Use.tap(page, R.id.scan_btn);
			assertEquals("正在检测网络...", Use.text(page, R.id.progress_text));
			Host.waitFor("scan", () -> "检测完成，谢谢配合!".equals(Use.text(page, R.id.progress_text)), 20000);
		} finally {
			System.setOut(out);
		}
		assertEquals(View.GONE, page.findViewById(R.id.scan_btn).getVisibility());
		String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"sqdh/net/net.log").toPath()), "UTF-8");
		// The log must hold the device model, the local IP, the address mobile.example resolves
		// to, and a ping to that address.
		assertTrue(log, log.contains("MODEL=") && log.contains("LocalIp:")
				&& log.contains("mobile.example: \n  127.0.0.1\n") && log.contains("ping 127.0.0.1: "));
		assertFalse(log.contains("203.0.113"));
		// The upload line carries the uid and the log's length in UTF-8 bytes, which ties the
		// upload to this exact file.
		assertTrue(server.toString("UTF-8").contains("[LOG] uid=" + uid + " uploaded " + log.getBytes("UTF-8").length));
	}

	@Test
	public void diagnosisEndsWhenTheLogCanNotBeWritten() throws Exception {
		Use.network(1);
		// a file stands where the log's folder goes
		File dir = new File(Environment.getExternalStorageDirectory(), "sqdh/net");
		dir.getParentFile().mkdirs();
		// createNewFile returns false if something already exists there, so this asserts the
		// blocking file is really in place.
		assertTrue(dir.createNewFile());
		try {
			NetTestActivity page = Use.open(R.id.set_nettest_id, NetTestActivity.class);
			Use.tap(page, R.id.scan_btn);
			Host.waitFor("scan", () -> "检测完成，谢谢配合!".equals(Use.text(page, R.id.progress_text)), 10000);
		} finally {
			// Removes the file so later tests can create the log folder.
			dir.delete();
		}
	}

	/** Launch: the main tabs fetch the system messages, which say whether an upgrade is there. */
	NetPhoneMainTab start(String serverVersion) throws Exception {
		Use.account("upgrade" + serverVersion, "upg001");
		// These static upgrade fields live for the whole JVM, so they are cleared to keep an
		// earlier test's upgrade out.
		Prefs.upgradeUrl = "";
		Prefs.upgradeInfo = "";
		// The property is cleared in finally, so it holds only while the app launches and fetches
		// its messages.
		System.setProperty("operator.upgrade.version", serverVersion);
		try {
			NetPhoneMainTab tab = Host.launch();
			// service_phone becoming non-empty marks that the system messages have arrived.
			Host.waitFor("system messages", () -> Prefs.getString(app, "service_phone").length() > 0, 10000);
			return tab;
		} finally {
			System.clearProperty("operator.upgrade.version");
		}
	}

	KcUpgradeActivity check() {
		KcUpgradeActivity page = Use.open(R.id.set_upgrade_id, KcUpgradeActivity.class);
		assertEquals("当前版本：V 1.2", Use.text(page, R.id.version_textview));
		assertTrue(Use.text(page, R.id.install_date_textview).matches("安装时间：20.+"));
		Use.tap(page, R.id.check_upgrade);
		// Two seconds of main-looper time let the work the check posted run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return page;
	}

	@Test
	public void downloadsAndInstalls() throws Exception {
		// Server version 1.3 is above the app's V 1.2, so the launch offers the upgrade at once.
		NetPhoneMainTab tab = start("1.3");
		assertTrue(Use.dialog().startsWith("发现新版本：1.新增每日签到"));
		Use.press(true);
		// peek leaves the install intent queued for the get that follows.
		Host.waitFor("install", () -> shadowOf(tab).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		ProgressDialog progress = (ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("更新", shadowOf(progress).getTitle().toString());
		// The progress dialog titled 更新 is closed by the time the install starts.
		assertFalse(progress.isShowing());

		// no download folder can be made: the app's own folder takes the download
		File noStorage = new File(app.getCacheDir(), "no-storage");
		assertTrue(noStorage.createNewFile());
		ShadowEnvironment.setExternalStorageDirectory(noStorage.toPath());
		KcUpgradeActivity page = check();
		Use.press(true);
		Host.waitFor("install", () -> shadowOf(page).peekNextStartedActivity() != null, 10000);
		// The download falls back to upgrade.apk in the app's files directory.
		assertEquals(new File(app.getFilesDir(), "upgrade.apk").getPath(),
				shadowOf(page).getNextStartedActivity().getData().getPath());

		// An upgrade URL set directly on Prefs; the check still offers it, and the download must
		// end in the 下载出错了 dialog.
		Prefs.upgradeUrl = "http://mobile.example/files/none.apk";
		check();
		assertTrue(Use.dialog().startsWith("发现新版本："));
		Use.press(true);
		// Use.dialog() is checked for null first, since no dialog may show yet.
		Host.waitFor("error", () -> Use.dialog() != null && Use.dialog().startsWith("下载出错了"), 10000);
	}

	@Test
	public void latestVersionNeedsNoUpgrade() throws Exception {
		start("1.2");
		// Equal versions leave upgradeUrl empty, so the manual check reports that the version is
		// already the latest.
		assertEquals("", Prefs.upgradeUrl);
		KcUpgradeActivity page = check();
		assertEquals("您的" + page.getString(R.string.app_name) + "版本已是最新版本，无需升级！", Use.toast());
	}
}
