package com.zalteza.android.extras;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.SignUtil;
import com.zalteza.android.Host;
import com.zalteza.android.activity.KcSigninFirstActivity;
import com.zalteza.android.activity.MoreActivity;
import com.zalteza.android.base.Prefs;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J33: the daily sign-in from the More page. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void signIn(String expected) {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		KcSigninFirstActivity page = Screens.open(more, R.id.more_sign_in, KcSigninFirstActivity.class);
		page.findViewById(R.id.SignInButton_now_first).performClick();
		Host.waitFor(expected, () -> Screens.shown().equals(expected), 10000);
	}

	@Test
	public void signsInFromMorePage() throws Exception {
		Host.newAccount("13650000001", "sign01");
		signIn("签到成功,恭喜您获得5分钟的通话时间!");
		assertEquals(System.currentTimeMillis(), Prefs.getLong(app, "checkInTime", 0L), 60000);
	}

	@Test
	public void signsInOnceADay() throws Exception {
		String uid = Host.newAccount("13650000002", "sign02");
		// signed today on this phone: told so without asking the server (which would sign in)
		Prefs.putLong(app, "checkInTime", System.currentTimeMillis());
		signIn("您今天已经签到成功!");
		// signed yesterday here, but today already on the server (another phone): its reason, and today saved
		new URL("http://mobile.example/mobile/sign_in?uid=" + uid + "&pwd=" + SignUtil.digest("sign02")).openStream().close();
		Prefs.putLong(app, "checkInTime", System.currentTimeMillis() - 86400000L);
		signIn("您今天已经签到成功!");
		assertEquals(System.currentTimeMillis(), Prefs.getLong(app, "checkInTime", 0L), 60000);
		// a refused sign-in shows the server's reason
		Prefs.putLong(app, "checkInTime", 0L);
		Prefs.putString(app, "PREFS_PASSWORD_OF_KC", "wrong");
		signIn("签到失败,账号或密码错误");
	}
}
