package com.zalteza.android.extras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A click that opens the next screen; the dialog shown. */
final class Screens {
	private Screens() {
	}

	/** Clicks the view and starts the screen the click asked for. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> next) {
		from.findViewById(viewId).performClick();
		return Robolectric.buildActivity(next, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The message of the dialog showing (progress dialogs aside), or "". */
	static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
				? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
	}

	/** Presses a button (DialogInterface.BUTTON_...) of the dialog showing. */
	static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}
}
