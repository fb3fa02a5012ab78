/*
 * Robolectric tests for the account screens opened from Settings. Each test sets up an account
 * through Use, opens a screen, types into its fields and taps its buttons. It then checks toasts,
 * prefs, started activities and the SMS that OperatorServer recorded. Checks made on the page
 * itself are asserted right after a tap with Use.toast. Replies that need a server round trip are
 * awaited with Use.awaitToast or Host.waitFor. An empty started-service queue after a rejected
 * input shows that the rejection happened before any request left the screen.
 */
package com.zalteza.android.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.activity.*;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.sildingscreen.LoginActivity;
import com.zalteza.stub.OperatorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23 find password, J24 change password and its checks, J25 rebind phone, J26 caller-ID display. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void findsPassword() throws Exception {
		Use.account("findpwd", "old123");
		String phone = Use.phone("findpwd");
		KcFindPwdActivity page = Use.open(R.id.set_find_pwd_id, KcFindPwdActivity.class);
		// Four digits cannot be a phone number, so the page rejects the input without starting a
		// service.
		Use.type(page, R.id.find_pwd_phone, "1364");
		Use.tap(page, R.id.find_pwd_submit);
		assertEquals("请输入正确的手机号", Use.toast());
		assertNull(shadowOf(app).getNextStartedService());
		// A well-formed number that no account is bound to, so the server's reply gives the
		// not-bound toast.
		Use.type(page, R.id.find_pwd_phone, "13640009999");
		Use.tap(page, R.id.find_pwd_submit);
		Use.awaitToast("该手机号未绑定任何账号");
		// The account's own number, typed with a space after the third digit. Success shows the
		// page accepts that form, and the SMS sent to that phone must carry the old password.
		Use.type(page, R.id.find_pwd_phone, phone.substring(0, 3) + " " + phone.substring(3));
		Use.tap(page, R.id.find_pwd_submit);
		Use.awaitToast("密码已通过短信发送到您的手机");
		assertTrue(OperatorServer.lastSms(phone).contains("old123"));
	}

	/**
	 * Fills the old, new and repeated password fields in that order, then presses submit; callers
	 * read the outcome from the toast.
	 */
	static void submit(KcUpdatePwdActivity page, String old, String pwd, String again) {
		Use.type(page, R.id.e_pwd, old);
		Use.type(page, R.id.new_pwd, pwd);
		Use.type(page, R.id.new_pwd2, again);
		Use.tap(page, R.id.e_login);
	}

	@Test
	public void changesPassword() throws Exception {
		Use.account("changepwd", "old123");
		// Settings hides its row: the login screen's link opens it
		LoginActivity login = Use.open(R.id.set_login_id, LoginActivity.class);
		Use.tap(login, R.id.login_update_pwd);
		KcUpdatePwdActivity page = Robolectric.buildActivity(KcUpdatePwdActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		// Following the link from the login screen also finishes the login screen.
		assertTrue(login.isFinishing());
		submit(page, "old123", "new456", "new457");
		assertEquals("两次输入的密码不一致，请重新输入! ", Use.toast());
		// The new passwords match but the old one is wrong. The toast is read without waiting, so
		// this check is made against the saved password before any request.
		submit(page, "new456", "new456", "new456");
		assertEquals("原有密码输入错误，请重新输入", Use.toast());
		submit(page, "", "new456", "new456");
		assertEquals("旧密码不能为空! ", Use.toast());
		submit(page, "old123", "new456", "");
		assertEquals("请再次输入新密码! ", Use.toast());
		// None of the four rejected submissions above started a service.
		assertNull(shadowOf(app).getNextStartedService());
		submit(page, "old123", "new456", "new456");
		Use.awaitToast("密码修改成功！");
		// A valid change is awaited and then saved as the new password in prefs.
		assertEquals("new456", Prefs.getString(app, "PREFS_PASSWORD_OF_KC"));
		// the server took it: it is the old one of the next change
		submit(page, "new456", "abc789", "abc789");
		Host.waitFor("2nd change", () -> "abc789".equals(Prefs.getString(app, "PREFS_PASSWORD_OF_KC")), 10000);
		Use.tap(page, R.id.login_tips);
		Intent find = shadowOf(page).getNextStartedActivity();
		assertEquals(KcFindPwdActivity.class.getName(), find.getComponent().getClassName());
		// This screen's find-password link passes 4 in ungointo_forgetPwd; the rebind screen's
		// link passes 2.
		assertEquals(4, find.getIntExtra("ungointo_forgetPwd", 0));
	}

	@Test
	public void rebindsPhone() throws Exception {
		Use.account("rebind", "reb001");
		// The number to bind is taken under a different key than the account's, so it differs from
		// the bound number.
		String phone = Use.phone("rebindNew");
		KcRebindActivity page = Use.open(R.id.set_bind_phone_id, KcRebindActivity.class);
		assertEquals("当前绑定号码：" + Use.phone("rebind"), Use.text(page, R.id.rebind_bound));
		Use.type(page, R.id.rebind_phone, "1364000");
		Use.tap(page, R.id.rebind_get_code);
		assertEquals("请输入正确的手机号", Use.toast());
		Use.type(page, R.id.rebind_phone, phone);
		Use.tap(page, R.id.rebind_get_code);
		Use.awaitToast("验证码已通过短信下发");
		// Keeps the first six digits of the SMS, which must come before any other digit. For
		// example, a message "code: 482913, valid 5 min" yields 482913.
		String code = OperatorServer.lastSms(phone).replaceAll("^\\D*(\\d{6}).*$", "$1");
		// Submitting with the code field empty is refused on the page.
		Use.tap(page, R.id.rebind_submit);
		assertEquals("请输入验证码", Use.toast());
		// Changes only the first digit, 1 to 2 and anything else to 1, so the code keeps its form
		// but is wrong. For example, 482913 becomes 182913.
		Use.type(page, R.id.rebind_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		Use.tap(page, R.id.rebind_submit);
		Use.awaitToast("验证码错误或已过期");
		Use.type(page, R.id.rebind_code, code);
		Use.tap(page, R.id.rebind_submit);
		Use.awaitToast("绑定成功！");
		assertEquals(phone, Prefs.getString(app, "PREFS_PHONE_NUMBER"));
		// After a successful rebind, the stored number and the bound-number label both show the
		// new phone.
		assertEquals("当前绑定号码：" + phone, Use.text(page, R.id.rebind_bound));
		Use.tap(page, R.id.rebind_find_pwd);
		Intent find = shadowOf(page).getNextStartedActivity();
		assertEquals(KcFindPwdActivity.class.getName(), find.getComponent().getClassName());
		assertEquals(2, find.getIntExtra("ungointo_forgetPwd", 0));
	}

	/**
	 * Taps a button, answers its confirmation dialog with OK or cancel, and waits for the toast
	 * when one is given; null means nothing is awaited.
	 */
	static void operate(KcCallDisplayActivity page, int button, boolean ok, String toast) {
		Use.tap(page, button);
		Use.press(ok);
		if (toast != null)
			Use.awaitToast(toast);
	}

	@Test
	public void opensCancelsAndStopsCallDisplay() throws Exception {
		Use.account("display", "dis001");
		KcCallDisplayActivity page = Use.open(R.id.set_call_disp_id, KcCallDisplayActivity.class);
		// The state label is filled only after a server query, so it is awaited before any button
		// is used.
		Host.waitFor("state", () -> "未开通".equals(Use.text(page, R.id.call_display_state)), 10000);
		operate(page, R.id.call_display_open, true, "开通成功！");
		assertTrue(Use.text(page, R.id.call_display_state).startsWith("已开通，有效期至20"));
		operate(page, R.id.call_display_cancel, true, "已取消自动续订！");
		assertTrue(Use.text(page, R.id.call_display_state).startsWith("已开通(已取消自动续订)，有效期至20"));
		// Cancelling the stop confirmation must start no service.
		operate(page, R.id.call_display_stop, false, null);
		assertNull(shadowOf(app).getNextStartedService());
		operate(page, R.id.call_display_stop, true, "已停用来电显示！");
		assertEquals("未开通", Use.text(page, R.id.call_display_state));
		// A second stop when nothing is subscribed is answered with the not-subscribed toast.
		operate(page, R.id.call_display_stop, true, "您未开通来电显示");
		// With the network set to -1, the open button shows the app's no-network message at once,
		// without a wait.
		Use.network(-1);
		Use.tap(page, R.id.call_display_open);
		assertEquals(page.getString(R.string.not_network_connon_msg), Use.toast());
	}
}
