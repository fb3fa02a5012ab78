/*
 * Stand-in for the Sipdroid SIP engine (org.sipdroid.sipua.ui.Receiver), which is not available.
 * Receiver.a(context) gives the engine, k() starts (registers) it. The stand-in only records
 * that the engine was started in the log; it places no SIP calls.
 */
package org.sipdroid.sipua.ui;

import android.content.Context;
import android.util.Log;

public class Receiver {

	private static Receiver engine;
	private final Context context;

	private Receiver(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized Receiver a(Context context) {
		if (engine == null) {
			engine = new Receiver(context);
		}
		return engine;
	}

	// start the engine
	public synchronized void k() {
		Log.i("SipEngineStandIn", "SIP engine started for " + context.getPackageName());
	}
}
