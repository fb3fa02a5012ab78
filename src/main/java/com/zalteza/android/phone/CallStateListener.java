/*
 * Reacts to call-state changes once CallScreenActivity.startListening registers it. When the phone
 * rings and the ifOpenAutoAnswer preference is on, it answers the call. On platforms older than
 * Gingerbread it uses the telephony service, looked up by reflection. On newer platforms, or if
 * that lookup throws, it uses the activity's simulated headset keys. Ringing always ends in
 * MSG_FINISH, which closes the call screen; other states are only logged.
 */
package com.zalteza.android.phone;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telephony.aidl.phone.PhoneInterface;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;

import java.lang.reflect.Method;

class CallStateListener extends PhoneStateListener {

    final CallScreenActivity activity;

    CallStateListener(CallScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.info(CallScreenActivity.TAG, "state: CALL_STATE_RINGING");
                if (Prefs.getBoolean(activity.ctx, "ifOpenAutoAnswer", false)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                        // older platforms: answer through the hidden telephony service
                        try {
                            // ServiceManager is not in the public SDK, so getService is invoked
                            // reflectively and the returned binder is wrapped in the
                            // PhoneInterface stub.
                            Class c = Class.forName("android.os.ServiceManager");
                            Method m = c.getMethod("getService", String.class);
                            IBinder b = (IBinder) m.invoke(null, new Object[]{
                                Context.TELEPHONY_SERVICE
                            });
                            activity.phoneService = PhoneInterface.Stub.asInterface(b);
                            activity.phoneService.answerRingingCall();
                            Logger.info(CallScreenActivity.TAG, "mPhone.answerRingingCall()");
                        } catch (Throwable e) {
                            // Throwable is caught, so any reflection or binder failure falls back
                            // to the headset keys.
                            activity.answerWithHeadsetKeys(activity.ctx);
                            Logger.error(CallScreenActivity.TAG,
                                         "onCallStateChanged(): " + e.getMessage());
                        }
                    } else {
                        Logger.info(
                            CallScreenActivity.TAG,
                            "version.sdk_int: " + android.os.Build.VERSION.SDK_INT);
                        activity.answerWithHeadsetKeys(activity.ctx);
                    }
                }
                // Sent whether or not auto-answer ran, so the screen closes as soon as a ringing
                // state arrives.
                CallScreenActivity.handler.sendEmptyMessage(CallScreenActivity.MSG_FINISH);
                break;
            default:
                Logger.info(CallScreenActivity.TAG, "call state: " + state);
                break;
        }
    }
}
