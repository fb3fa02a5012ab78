/*
 * Back button of the favourable screen. Instead of only finishing, it starts the main tab activity
 * with isNormalFlow false and pushToActivity 2, and sets NetPhoneMainTab.pendingTabSwitch before
 * the start. It then finishes itself so it does not remain on the back stack.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.NetPhoneMainTab;

class FavourableBackClickListener implements View.OnClickListener
{
    final KcFavourableActivity favourableActivity;

    FavourableBackClickListener (KcFavourableActivity favourableActivity)
    {
        super();
        this.favourableActivity = favourableActivity;
    }

    @Override
    public void onClick (View v)
    {
        Intent intent = new Intent();
        intent.putExtra("isNormalFlow", false);
        intent.putExtra("pushToActivity", 2);
        NetPhoneMainTab.pendingTabSwitch = true;
        intent.setClass(favourableActivity, NetPhoneMainTab.class);
        favourableActivity.startActivity(intent);
        favourableActivity.finish();
    }

}
