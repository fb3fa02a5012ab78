/*
 * Returns to NetPhoneMainTab with isNormalFlow set to false and pushToActivity set to 2, after
 * setting that class's static pendingTabSwitch flag.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.NetPhoneMainTab;

class SearchBalanceMainTabClick implements View.OnClickListener {
    final KcSearchBalanceActivity activity;

    SearchBalanceMainTabClick(KcSearchBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("isNormalFlow", false);
        intent.putExtra("pushToActivity", 2);
        // A static field shared through the class, set before the activity is started.
        NetPhoneMainTab.pendingTabSwitch = true;
        // Unlike the other handlers here, this one uses mainContext rather than context as the
        // source of the intent.
        intent.setClass(activity.mainContext, NetPhoneMainTab.class);
        activity.startActivity(intent);
    }
}
