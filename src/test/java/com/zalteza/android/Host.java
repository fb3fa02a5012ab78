package com.zalteza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalteza.android.base.Prefs;
import com.zalteza.stub.OperatorServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Does the Android host's part in tests: runs the services the app starts and its main looper. */
public final class Host {
	private static Application app;
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private Host() {
	}

	/** Starts the stand-in server (once per JVM). */
	public static void startServer() {
		try {
			OperatorServer.start(80);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Registers a new account for the phone on the stand-in server and saves it as the app saves a
	 * registration; returns the account id.
	 */
	public static String newAccount(String phone, String password) throws Exception {
		startServer();
		URL url = new URL("http://mobile.example/mobile/register?phone=" + phone + "&pwd=" + password
				+ "&device_id=test" + phone);
		String reply;
		try (InputStream in = url.openStream()) {
			reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		JSONObject json = new JSONObject(reply);
		if (json.getInt("result") != 0) {
			throw new IllegalStateException(reply);
		}
		Application context = RuntimeEnvironment.getApplication();
		Prefs.putString(context, "PREFS_ID_OF_KC", json.getString("uid"));
		Prefs.putString(context, "PREFS_PASSWORD_OF_KC", password);
		Prefs.putString(context, "PREFS_PHONE_NUMBER", phone);
		return json.getString("uid");
	}

	/** Gives the device its phone identity (IMEI and IMSI), as a real phone has. */
	public static void setDevice(String deviceId, String imsi) {
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId(deviceId);
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setSimOperator(imsi.substring(0, 5));
	}

	/** Creates each service the app started (once) and hands it the start intent, then runs the main looper. */
	public static void pump() {
		Application current = RuntimeEnvironment.getApplication();
		if (current != app) {
			app = current;
			services.clear();
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			try {
				if (controller == null) {
					controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
					services.put(name, controller);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			controller.withIntent(intent).startCommand(0, 1);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Opens the app from its launcher icon and follows the splash to the main tabs. */
	public static NetPhoneMainTab launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the import of the phone's call log ends within the splash's 1.3 s, as on a phone
		waitFor("call log import", () -> Prefs.getBoolean(splash, "LoadedSysCallLog", false), 10000);
		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(NetPhoneMainTab.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(NetPhoneMainTab.class, next).setup().get();
	}

	/** Pumps until the condition holds (background threads talk to the stand-in server), or fails after the time. */
	public static void waitFor(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			pump();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
