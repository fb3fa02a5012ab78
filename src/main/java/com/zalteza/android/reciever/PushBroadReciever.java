/*
 * Starts CoreService whenever a broadcast with a non-null action arrives; broadcasts without an
 * action are ignored. Any throwable is logged instead of escaping onReceive.
 */
package com.zalteza.android.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalteza.android.base.Logger;
import com.zalteza.android.service.CoreService;

public class PushBroadReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String pushAction = intent.getAction();
            if (pushAction != null) {
                Logger.info("PushBroadReciever", "pushAction: " + pushAction);
                Bundle bundle = new Bundle();
                // The incoming action is only logged; CoreService is always sent the same fixed
                // "action" extra, whatever broadcast triggered it.
                bundle.putString("action", "com.kc.logic.push");

                Intent serviceIntent = new Intent(context, CoreService.class);
                serviceIntent.putExtras(bundle);
                context.startService(serviceIntent);
            }
        } catch (Throwable t) {
            Logger.errorWithThrowable("PushBroadReciever", "push异常!", t);
        }
    }
}
