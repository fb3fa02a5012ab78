/*
 * Draws a WiperSwitch into a 64 by 32 bitmap with native graphics and reads the pixels at x 2 and
 * x 60 on row 16 to tell where the thumb is and which background shows. Touches are sent as
 * MotionEvents. The change listener collects each state the switch reports.
 */
package com.zalteza.android.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalteza.android.view.WiperSwitch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J38: the slide switch (64 px wide images: on/off backgrounds, 32 px thumb). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WiperSwitchTest {
	/**
	 * One bitmap serves every draw; each draw paints over the last.
	 */
	private final Bitmap screen = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);

	private static boolean touch(WiperSwitch view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// The event is placed at y 10 with no meta state; the result tells whether the view took
		// the touch.
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	/** The colours drawn at the left and right end. */
	private String drawn(WiperSwitch view) {
		view.draw(new Canvas(screen));
		// Each pixel is written as ARGB hex, as in "ffffffff" for opaque white.
		return Integer.toHexString(screen.getPixel(2, 16)) + " " + Integer.toHexString(screen.getPixel(60, 16));
	}

	@Test
	public void releasePastHalfTurnsOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WiperSwitch view = new WiperSwitch(activity, null);
		List<Boolean> changes = new ArrayList<>();
		view.setOnChangedListener((s, checked) -> changes.add(checked));
		assertEquals("ffffffff ffb0bec5", drawn(view)); // thumb left on the off background
		touch(view, MotionEvent.ACTION_DOWN, 5);
		touch(view, MotionEvent.ACTION_MOVE, 40);
		// Released at x 40, past half of the 64 px width, so the switch turns on and reports true.
		touch(view, MotionEvent.ACTION_UP, 40);
		assertEquals("ff43a047 ffffffff", drawn(view)); // on background, thumb right
		touch(view, MotionEvent.ACTION_DOWN, 50);
		// Released at x 20, short of half, so it turns off and reports false.
		touch(view, MotionEvent.ACTION_UP, 20);
		assertEquals("ffffffff ffb0bec5", drawn(view));
		// x 70 is beyond the 64 px width, so the touch is not taken and no third change is
		// reported.
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, 70)); // pressed beside the switch
		assertEquals(List.of(true, false), changes);
	}
}
