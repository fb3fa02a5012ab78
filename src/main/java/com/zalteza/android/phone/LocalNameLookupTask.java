/*
 * Looks up the area name of the activity's calledNumber on a background thread. It posts the
 * result as the "local" string under MSG_LOCAL_LOOKUP, and handleMessage sets the label on the UI
 * thread.
 */
package com.zalteza.android.phone;

import android.os.Bundle;
import android.os.Message;

import com.zalteza.android.base.AreaCodeResolver;

class LocalNameLookupTask implements Runnable {

    final CallScreenActivity activity;

    LocalNameLookupTask(CallScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AreaCodeResolver resolver = new AreaCodeResolver(activity.ctx);
        String result = resolver.getAreaName(activity.calledNumber);
        Message msg = CallScreenActivity.handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("local", result);
        msg.setData(b);
        msg.what = CallScreenActivity.MSG_LOCAL_LOOKUP;
        CallScreenActivity.handler.sendMessage(msg);
    }

}
