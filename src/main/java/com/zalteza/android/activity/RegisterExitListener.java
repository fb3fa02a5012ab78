/*
 * A dialog button handler that sends two broadcasts with fixed close actions and then finishes
 * MoreActivity.
 */
package com.zalteza.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

class RegisterExitListener implements DialogInterface.OnClickListener {
    final MoreActivity activity;

    RegisterExitListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent intent1 = new Intent("com.close.register_activity_new_main");
        // Both broadcasts go out before finish runs; the receivers that react to these actions are
        // outside this class.
        activity.sendBroadcast(intent1);
        Intent intent2 = new Intent("com.close.register_activity_new_regiser");
        activity.sendBroadcast(intent2);
        activity.finish();

    }
}
