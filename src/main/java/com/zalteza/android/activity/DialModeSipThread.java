/*
 * Background thread started from the dial mode screen. It prepares a Looper on itself and writes
 * true under "on" in the default shared preferences. The write uses a synchronous commit, so the
 * value is stored before Receiver.a(context).k() is called.
 */
package com.zalteza.android.activity;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.sipdroid.sipua.ui.Receiver;

class DialModeSipThread extends Thread
{
    final DialModeActivity dialModeActivity;

    DialModeSipThread (DialModeActivity dialModeActivity)
    {
        super();
        this.dialModeActivity = dialModeActivity;
    }

    @Override
    public void run ()
    {
        super.run();
        Looper.prepare();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(dialModeActivity.context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("on", true);
        edit.commit();
        Receiver.a(dialModeActivity.context).k();

    }
}
