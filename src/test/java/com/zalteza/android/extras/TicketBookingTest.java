/*
 * Tests the ticket booking screen. The line chosen in the spinner is dialed with an ACTION_CALL
 * intent read from the application's shadow. The speaker is turned on only once a phone-state
 * broadcast reports the call off-hook. The repeat box sets PhoneListenerService.awaitingAnswer.
 * Host.pump follows each click and broadcast so the work they start can run before the checks.
 */
package com.zalteza.android.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.activity.MoreActivity;
import com.zalteza.android.service.PhoneListenerService;
import com.zalteza.android.view.TicketBookingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J36: dialing a ticket line, speaker on when the call connects, redialing watched when asked. */
@RunWith(RobolectricTestRunner.class)
public class TicketBookingTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void dialsChosenLineWithSpeaker() throws Exception {
		Host.newAccount("13650000041", "tick41");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		TicketBookingActivity page = Screens.open(more, R.id.more_ticket, TicketBookingActivity.class);
		((Spinner) page.findViewById(R.id.phoneSpinner)).setSelection(1);
		((CheckBox) page.findViewById(R.id.Handsfree)).setChecked(true);
		// With the hands-free box ticked, the speaker still stays off until the call connects.
		page.findViewById(R.id.bookTicketButton).performClick();
		Host.pump();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Spinner position 1 dials the second line; repeatBoxWatchesTheCall, which leaves the
		// spinner as it is, dials ...0001.
		assertEquals("tel:4000000002", call.getDataString());
		AudioManager audio = app.getSystemService(AudioManager.class);
		assertFalse(audio.isSpeakerphoneOn());
		// The call state is set first, so the broadcast that follows reports the call as off-hook.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Host.pump();
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void repeatBoxWatchesTheCall() throws Exception {
		TicketBookingActivity page = Robolectric.buildActivity(TicketBookingActivity.class).setup().get();
		// Both box states are tried in turn on the same page; each click must start a call.
		for (boolean repeat : new boolean[] { false, true }) {
			((CheckBox) page.findViewById(R.id.callTimes)).setChecked(repeat);
			page.findViewById(R.id.bookTicketButton).performClick();
			Host.pump();
			assertEquals("tel:4000000001", shadowOf(app).getNextStartedActivity().getDataString());
			// ticked: the call is watched until it is answered
			assertEquals(repeat, PhoneListenerService.awaitingAnswer);
		}
		// the radio log can't be read here: the watch ends without dialing again
		Thread.sleep(500);
		// After the half-second wait the watch has ended, and no second call intent was started.
		Host.pump();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
