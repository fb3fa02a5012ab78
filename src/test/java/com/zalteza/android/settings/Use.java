package com.zalteza.android.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalteza.android.Host;
import com.zalteza.android.activity.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** What the settings tests share. */
final class Use {
	private Use() {
	}

	/** 1364000xxxx, xxxx from the key: each test has its own number. */
	static String phone(String key) {
		return String.format("1364000%04d", Math.floorMod(key.hashCode(), 10000));
	}

	/** Registers the key's phone on the stand-in, saved as the app saves it; returns the id. */
	static String account(String key, String pwd) throws Exception {
		return Host.newAccount(phone(key), pwd);
	}

	/** Wi-Fi (1) or mobile (0) connected, or nothing (-1). */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		if (info != null)
			shadowOf(cm).setNetworkInfo(type, info);
	}

	/** Opens Settings, clicks the entry and starts the screen it asks for. */
	static <T extends Activity> T open(int entry, Class<T> screen) {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(settings, entry);
		return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/** The class of the next screen the activity started, or null. */
	static String next(Activity a) {
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The message of the dialog on screen, or null. */
	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** Presses the button of the last dialog: OK when true, else cancel. */
	static void press(boolean ok) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pumps until a toast starting with the text shows. */
	static void awaitToast(String text) {
		Host.waitFor(text, () -> toast() != null && toast().startsWith(text), 10000);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
