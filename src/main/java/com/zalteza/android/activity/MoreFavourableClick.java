/*
 * Starts KcFavourableActivity when the bound view is clicked, using the owning MoreActivity's
 * context as the source of the intent.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;

class MoreFavourableClick implements View.OnClickListener {
    final MoreActivity activity;

    MoreFavourableClick(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        intent.setClass(activity.context, KcFavourableActivity.class);

        activity.startActivity(intent);
    }

}
