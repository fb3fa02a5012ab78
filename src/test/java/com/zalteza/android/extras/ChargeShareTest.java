/*
 * Drives the balance-sharing screen end to end against the stub server and the stub operator. open
 * creates the friend's account and the user's, pays a 50 yuan card charge through the server's
 * HTTP endpoints, then reaches the share screen from the More page and stores it in page. code and
 * share read that field, so open must run first in each test. code asks for an SMS code and pulls
 * it out of the operator's last text to the user. share fills the form, submits and waits for the
 * result dialog.
 */
package com.zalteza.android.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.SignUtil;
import com.zalteza.android.Host;
import com.zalteza.android.activity.MoreActivity;
import com.zalteza.android.view.ChargeShareActivity;
import com.zalteza.stub.OperatorServer;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J35: sharing basic balance with a friend's bound phone. */
@RunWith(RobolectricTestRunner.class)
public class ChargeShareTest {
	private ChargeShareActivity page;

	/**
	 * Reads the whole reply from the stub server's host with the given path as UTF-8 and parses it
	 * as a JSON object, so a reply that is not JSON makes the test throw.
	 */
	static JSONObject get(String path) throws Exception {
		try (InputStream in = new URL("http://mobile.example" + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** A friend and the user, who paid a 50 yuan card, open the page from the More page. */
	private String open(String phone, String friend) throws Exception {
		// The friend's account is made first so the share target exists on the server; only the
		// user's uid is kept.
		Host.newAccount(friend, "friend");
		String uid = Host.newAccount(phone, "share1");
		// The card number is "96" plus the phone, so each test pays with its own card and
		// markCardPaid can find it by the same string.
		String order = get("/mobile/charge?kcid=" + uid + "&paytype=1&money=50&cardno=96" + phone + "&cardpwd=1")
				.getString("orderid");
		// The order is traced only after its card is marked paid.
		OperatorServer.markCardPaid("96" + phone);
		get("/mobile/traceorder?uid=" + uid + "&order_list=" + order);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		page = Screens.open(more, R.id.more_share, ChargeShareActivity.class);
		TextView balance = page.findViewById(R.id.balance_information);
		// The yuan sign appears only once the balance reply has been shown, so this waits up to 10
		// s for it.
		Host.waitFor("balance", () -> balance.getText().toString().contains("元"), 10000);
		return uid;
	}

	private String code(String phone) {
		TextView countdown = page.findViewById(R.id.countdown_textView);
		page.findViewById(R.id.get_code).performClick();
		// A countdown starting at "(120s" shows the code request went through.
		Host.waitFor("code", () -> countdown.getText().toString().startsWith("(120s"), 10000);
		// Keeps only the first run of six digits: for a text "...验证码123456..." the regex drops
		// what comes before and after and returns "123456". A text without six digits comes back
		// unchanged.
		return OperatorServer.lastSms(phone).replaceAll("\\D*(\\d{6}).*", "$1");
	}

	private void share(String to, String yuan, String code, String expected) {
		((EditText) page.findViewById(R.id.friend_phone_number)).setText(to);
		((EditText) page.findViewById(R.id.charge_share_value)).setText(yuan);
		((EditText) page.findViewById(R.id.vcode)).setText(code);
		page.findViewById(R.id.charge_share_button).performClick();
		// Screens.shown gives "" until an alert dialog is showing, so this waits for the server's
		// reply dialog with the expected message.
		Host.waitFor(expected, () -> Screens.shown().equals(expected), 10000);
	}

	@Test
	public void sharesBalance() throws Exception {
		String uid = open("13650000031", "13650000032");
		assertTrue(((TextView) page.findViewById(R.id.balance_information)).getText().toString().startsWith("您的基本账户余额：50.0元,\n赠送账户余额："));
		String code = code("13650000031");
		assertFalse(page.findViewById(R.id.get_code).isClickable());
		// 1 yuan is refused; the same code is then reused for the 5 yuan share.
		share("13650000032", "1", code, "分享失败,失败原因：分享金额必须是大于1元的整数");
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 重新分享
		share("13650000032", "5", code, "分享成功,请稍后查询话费信息!");
		Screens.press(DialogInterface.BUTTON_POSITIVE); // 继续分享
		assertEquals("", ((EditText) page.findViewById(R.id.charge_share_value)).getText().toString());
		// Advancing the main looper by 120 s runs the code countdown to its end.
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		assertEquals("(点击再次获取验证码!)", ((TextView) page.findViewById(R.id.countdown_textView)).getText().toString());
		((EditText) page.findViewById(R.id.share_word)).setText("新年 快乐&万事如意");
		// The countdown has ended, so a new code is fetched for this share.
		share("13650000032", "3", code("13650000031"), "分享成功,请稍后查询话费信息!");
		Screens.press(DialogInterface.BUTTON_NEGATIVE); // 完成分享
		assertTrue(page.isFinishing());
		assertEquals("您的好友13650000031向您分享了3元话费。新年 快乐&万事如意", OperatorServer.lastSms("13650000032"));
		// 50 yuan less 5 and 3 shared leaves 42, which the server reports in hundredths as "4200";
		// the password is sent as SignUtil.digest of the account's password.
		assertEquals("4200", get("/mobile/search_balance?kcid=" + uid + "&pwd=" + SignUtil.digest("share1")).getString("basicbalance"));
	}

	@Test
	public void refusalsShowTheirReason() throws Exception {
		open("13650000033", "13650000034");
		// With the form empty, the click is refused by a toast before any code is asked for.
		page.findViewById(R.id.charge_share_button).performClick();
		assertEquals("好友手机号不能为空! ", ShadowToast.getTextOfLatestToast());
		String code = code("13650000033");
		// The friend's number is the user's own, which the server refuses.
		share("13650000033", "5", code, "分享失败,失败原因：不能分享给自己");
		Screens.press(DialogInterface.BUTTON_NEGATIVE); // 退出分享
		assertTrue(page.isFinishing());
	}
}
