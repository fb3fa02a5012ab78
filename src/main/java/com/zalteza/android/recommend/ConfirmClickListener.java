/*
 * Handles the picker's confirm button: with at least one selected number it opens RecommendMain
 * and finishes the picker, otherwise it shows a toast.
 */
package com.zalteza.android.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {

	final KcContactsSelectActivity activity;

    ConfirmClickListener(final KcContactsSelectActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(activity.selectedPhones.size() > 0){
			Intent intent = new Intent();
			intent.setClass(activity.context, RecommendMain.class);
			// List.toString() yields a form like "[1380, 1390]", which RecommendMain strips of
			// brackets and splits on commas.
			intent.putExtra("phoneList", activity.selectedPhones.toString());
			activity.startActivity(intent);
			activity.finish();
		}else{
			Toast.makeText(activity, "您未选择推荐好友!", Toast.LENGTH_SHORT).show();
		}
	}

}
