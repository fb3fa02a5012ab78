package com.zalteza.android.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.Host;
import com.zalteza.android.activity.MoreActivity;
import com.zalteza.android.view.TicketBookingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J36: redialing a ticket line, speaker on when the call connects. */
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
		page.findViewById(R.id.bookTicketButton).performClick();
		Host.pump();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000002", call.getDataString());
		AudioManager audio = app.getSystemService(AudioManager.class);
		assertFalse(audio.isSpeakerphoneOn());
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Host.pump();
		assertTrue(audio.isSpeakerphoneOn());
	}

	@Test
	public void spinnerShowsEachLineOfPhoneProperties() {
		Spinner spinner = Robolectric.buildActivity(TicketBookingActivity.class).setup().get().findViewById(R.id.phoneSpinner);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++) {
			View row = spinner.getAdapter().getView(i, null, spinner);
			shown.append(((TextView) row.findViewById(R.id.areaText)).getText()).append('=')
					.append(((TextView) row.findViewById(R.id.numberText)).getText()).append('\n');
		}
		assertEquals("北京订票=4000000001\n上海订票=4000000002\n广州订票=4000000003\n", shown.toString());
	}
}
