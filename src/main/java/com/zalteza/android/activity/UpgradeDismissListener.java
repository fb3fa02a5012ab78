/*
 * A dialog button listener that only dismisses the dialog it is given, built on
 * KcUpgradeActivity's inner DismissListener.
 */
package com.zalteza.android.activity;

import android.content.DialogInterface;

   class UpgradeDismissListener extends KcUpgradeActivity.DismissListener {
        final KcUpgradeActivity activity;

        UpgradeDismissListener(KcUpgradeActivity activity) {
            // DismissListener is an inner class of KcUpgradeActivity, so its constructor needs an
            // enclosing instance, supplied through the qualified activity.super() call.
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
