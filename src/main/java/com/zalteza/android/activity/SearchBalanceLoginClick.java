/*
 * Opens the bill query from the balance screen. The network must be available and the user must
 * accept the login confirmation.
 */
package com.zalteza.android.activity;

import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.helper.AppNavigator;
import com.sqdh.tools.NetworkUtil;

class SearchBalanceLoginClick implements View.OnClickListener {
    final KcSearchBalanceActivity activity;

    SearchBalanceLoginClick(KcSearchBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When offline, the no-network toast is shown and the confirmation prompt is never
        // reached.
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            activity.toast.show(activity.getResources().getString(
                    R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        } else if (activity
                .confirmPrompt(R.string.seach_bill_login_prompt)) {
            // AppNavigator carries out the actual navigation to the bill query.
            AppNavigator.openBillQuery(activity.context);
        }
    }
}
