/*
 * Drives the account screens end to end under Robolectric: each test sets the device and server
 * state through Host, builds an activity, types into its fields and clicks its buttons. It then
 * checks the activity that was started next, the latest toast and the values kept in Prefs. setUp
 * fetches the application and calls Host.startServer before every test. Screens are chained by
 * passing the Intent one screen started to buildActivity for the next one. Tests that need a phone
 * without a saved account blank PREFS_ID_OF_KC themselves after Host.newAccount. Host.waitFor
 * awaits background work before any assertion.
 */
package com.zalteza.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.activity.SettingActivity;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.sildingscreen.AutoRegisterActivity;
import com.zalteza.android.sildingscreen.LoginActivity;
import com.zalteza.android.sildingscreen.ManualRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J2 automatic registration, J3 manual registration, J4 login from a registration screen and from Settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
	/**
	 * Application whose Prefs every test reads and writes; it is fetched again in setUp for each
	 * test.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test below sends its requests to this server, so it is started before any activity
		// is built.
		Host.startServer();
	}

	/**
	 * Sets the text on the EditText directly, which leaves the field as typing would; an id
	 * missing from the layout makes findViewById return null and setText throw
	 * NullPointerException.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static Intent nextScreen(Activity screen) {
		// Uses peek inside the waiting check so that the check does not remove the Intent; the
		// next line then takes it off the queue and returns it.
		Host.waitFor("next screen", () -> shadowOf(screen).peekNextStartedActivity() != null, 15000);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void autoRegistrationSavesTheGatewayAccountAndOpensMainTabs() {
		// the gateway knows this SIM's number
		System.setProperty("operator.msisdn.460001360000201", "13600000201");
		Host.setDevice("860400000000201", "460001360000201");
		AutoRegisterActivity screen = Robolectric.buildActivity(AutoRegisterActivity.class).setup().get();
		Intent next = nextScreen(screen);
		assertEquals(NetPhoneMainTab.class.getName(), next.getComponent().getClassName());
		// getBooleanExtra defaults to true here, so the check passes only when the extra is
		// present and set to false.
		assertEquals(false, next.getBooleanExtra("isNormalFlow", true));
		// matches must cover the whole string, so the id has to be non-empty and all digits.
		assertTrue(Prefs.getString(app, "PREFS_ID_OF_KC").matches("\\d+"));
		assertTrue(Prefs.getString(app, "PREFS_PASSWORD_OF_KC").length() > 0);
		assertEquals("13600000201", Prefs.getString(app, "PREFS_PHONE_NUMBER"));
	}

	@Test
	public void refusedAutoRegistrationOffersManualRegistrationAndLoginThere() throws Exception {
		// no device id: the gateway can't tell the phone
		Host.setDevice("", "460001360000202");
		AutoRegisterActivity screen = Robolectric.buildActivity(AutoRegisterActivity.class).setup().get();
		View manual = screen.findViewById(R.id.auto_register_manual);
		Host.waitFor("failure shown", () -> manual.getVisibility() == View.VISIBLE, 15000);
		// The whole status text is compared, including the code in brackets.
		assertEquals("注册失败(-2)", ((TextView) screen.findViewById(R.id.auto_register_state)).getText().toString());
		assertTrue(!Prefs.isRegistered(app));
		manual.performClick();
		// The Intent is read right after the click without waiting, so the click itself has to
		// start the manual registration screen.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ManualRegisterActivity.class.getName(), next.getComponent().getClassName());
		// Only the presence of nocmwap is checked, not its value.
		assertTrue(next.hasExtra("nocmwap"));

		// 已有帐号？登录: from here a login goes on to the main tabs
		String uid = Host.newAccount("13600000202", "login202");
		// Blanked after newAccount so the register screen starts without a saved account id.
		Prefs.putString(app, "PREFS_ID_OF_KC", "");
		Activity register = Robolectric.buildActivity(ManualRegisterActivity.class, next).setup().get();
		register.findViewById(R.id.register_to_login).performClick();
		Activity login = Robolectric.buildActivity(LoginActivity.class, nextScreen(register)).setup().get();
		type(login, R.id.login_account, uid);
		type(login, R.id.login_pwd, "login202");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals(NetPhoneMainTab.class.getName(), nextScreen(login).getComponent().getClassName());
		// isFinishing shows that the login screen closed itself once it opened the main tabs.
		assertTrue(login.isFinishing() && Prefs.isLoggedIn(app));
	}

	@Test
	public void autoRegistrationWithoutNetworkOffersManualRegistration() {
		Host.setDevice("", "460001360000206");
		// A null active network makes the ConnectivityManager report no connection at all.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AutoRegisterActivity screen = Robolectric.buildActivity(AutoRegisterActivity.class).setup().get();
		View manual = screen.findViewById(R.id.auto_register_manual);
		// The wait is the test's only check: the manual registration button has to become visible
		// even with no network.
		Host.waitFor("failure shown", () -> manual.getVisibility() == View.VISIBLE, 15000);
	}

	@Test
	public void manualRegistrationAsksForPasswordThenSavesAccount() {
		Host.setDevice("860400000000203", "460001360000203");
		// Here nocmwap is given as the int 0; the earlier test only checks that the extra is
		// present.
		ManualRegisterActivity screen = Robolectric
				.buildActivity(ManualRegisterActivity.class, new Intent().putExtra("nocmwap", 0)).setup().get();
		type(screen, R.id.register_phone, "13600000203");
		screen.findViewById(R.id.register_submit).performClick();
		assertEquals("密码不能为空! ", ShadowToast.getTextOfLatestToast());
		// No service was started, so an empty password stops the registration before any request
		// goes out.
		assertNull(shadowOf(app).peekNextStartedService());

		type(screen, R.id.register_pwd, "reg203");
		screen.findViewById(R.id.register_submit).performClick();
		Intent next = nextScreen(screen);
		assertEquals(NetPhoneMainTab.class.getName(), next.getComponent().getClassName());
		String uid = Prefs.getString(app, "PREFS_ID_OF_KC");
		// The success toast contains the id that was just saved, so the id is read from Prefs
		// first and then compared.
		assertEquals("注册成功，您的帐号是" + uid, ShadowToast.getTextOfLatestToast());
		assertEquals("reg203", Prefs.getString(app, "PREFS_PASSWORD_OF_KC"));
		assertEquals("13600000203", Prefs.getString(app, "PREFS_PHONE_NUMBER"));
	}

	@Test
	public void refusedManualRegistrationShowsReasonAndSavesNothing() throws Exception {
		Host.newAccount("13600000204", "first204");
		// Both values are cleared so that isRegistered can only become true through this refused
		// registration.
		Prefs.putString(app, "PREFS_ID_OF_KC", "");
		Prefs.putString(app, "PREFS_PASSWORD_OF_KC", "");
		ManualRegisterActivity screen = Robolectric.buildActivity(ManualRegisterActivity.class).setup().get();
		type(screen, R.id.register_phone, "13600000204");
		type(screen, R.id.register_pwd, "again204");
		screen.findViewById(R.id.register_submit).performClick();
		Host.waitFor("reason", () -> "该手机号已注册,请直接登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(!Prefs.isRegistered(app));
		// A refusal opens no further screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void loginFromSettingsSavesTheAccount() throws Exception {
		String uid = Host.newAccount("13600000205", "login205");
		Prefs.putString(app, "PREFS_ID_OF_KC", "");
		Prefs.putString(app, "PREFS_PASSWORD_OF_KC", "");
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		TextView account = (TextView) settings.get().findViewById(R.id.accounttext);
		// The label shown while Prefs holds no account id.
		assertEquals("登录帐号", account.getText().toString());

		settings.get().findViewById(R.id.set_login_id).performClick();
		Intent open = shadowOf(settings.get()).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
		type(login, R.id.login_account, "13600000205");
		type(login, R.id.login_pwd, "wrong");
		login.findViewById(R.id.login_submit).performClick();
		Host.waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the wrong password the screen stays open and no login is recorded.
		assertTrue(!login.isFinishing() && !Prefs.isLoggedIn(app));

		type(login, R.id.login_pwd, "login205");
		login.findViewById(R.id.login_submit).performClick();
		Host.waitFor("login", login::isFinishing, 10000);
		assertEquals(uid, Prefs.getString(app, "PREFS_ID_OF_KC"));
		assertEquals("login205", Prefs.getString(app, "PREFS_PASSWORD_OF_KC"));
		assertEquals("13600000205", Prefs.getString(app, "PREFS_PHONE_NUMBER"));
		// Pausing and resuming makes the settings screen refresh its label. The TextView read
		// earlier is checked again, so the label has to change on that same view.
		settings.pause().resume();
		assertEquals("切换帐号", account.getText().toString());
	}
}
