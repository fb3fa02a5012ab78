/*
 * Handles a tap on a More menu row. It takes the MoreItem at the same index, applies that item's
 * network and login gates, and then fires the item's action as an intent limited to the app's own
 * package.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.NetworkUtil;

class MoreItemClickListener implements AdapterView.OnItemClickListener {
    final MoreActivity activity;

    MoreItemClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int index,
                            long id) {
        MoreItem item = (MoreItem) activity.menuItems.get(index);
        boolean requiresNetwork = item.requiresNetwork;
        // When an item needs the network and the device is offline, the toast appears and the
        // method returns without launching anything.
        if (requiresNetwork) {
            boolean net = NetworkUtil.isNetworkAvailable(activity.context);
            if (!net) {
                Toast.makeText(activity.context, "请打开网络...",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (item.requiresLogin) {
            // If confirmPrompt returns false, the launch stops; every login-gated item shows this
            // same prompt string.
            if (!activity.confirmPrompt(R.string.recommend_friends_prompt)) {
                return;
            }
        }
        String action = item.action;
        Intent intent = new Intent(action);
        // setPackage limits resolution to components in this package, so the action string cannot
        // resolve to another app.
        intent.setPackage(DeviceInfo.getPackageName());
        // Extras are optional; when they are null, putExtras is skipped.
        if (item.extras != null) {
            intent.putExtras(item.extras);
        }
        activity.startActivity(intent);

    }
}
