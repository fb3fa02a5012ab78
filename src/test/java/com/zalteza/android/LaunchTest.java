/*
 * Checks which screen the splash opens; services are not pumped, and only the main looper is
 * advanced past the splash delay.
 */
package com.zalteza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalteza.android.sildingscreen.AutoRegisterActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launch: the splash opens the next screen by the saved account. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Host.startServer();
		Host.setDevice("860000000000002", "460001234567892");
	}

	private Intent launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash waits 1.3 s of simulated time before opening the next screen, as Host.launch
		// also assumes.
		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensAutomaticRegistration() {
		assertEquals(AutoRegisterActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void registeredOpensMainTabs() throws Exception {
		// Saves uid, password and phone in Prefs under the same keys saveAccount writes, before
		// the splash starts.
		Host.newAccount("13911110001", "pass01");
		Intent next = launch();
		assertEquals(NetPhoneMainTab.class.getName(), next.getComponent().getClassName());
		// Because the default is true, this proves the splash sets isNormalFlow to false rather
		// than merely leaving it out.
		assertEquals(false, next.getBooleanExtra("isNormalFlow", true));
	}
}
