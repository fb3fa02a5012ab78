/*
 * Invite button handler: with a preset number it opens RecommendMain for that single number and
 * finishes; otherwise it opens the contact picker and leaves this screen on the stack.
 */
package com.zalteza.android.recommend;

import android.content.Intent;
import android.view.View;

class MakeMoneyClickListener implements View.OnClickListener {

	final KcMakeMoneyActivity activity;

    MakeMoneyClickListener(final KcMakeMoneyActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(activity.recNumber != null && !activity.recNumber.equals("")){
			Intent intent = new Intent();
			intent.setClass(activity.context, RecommendMain.class);
			intent.putExtra("phoneList", activity.recNumber.toString());
			// RecommendMain reads only "phoneList", so this space-only extra has no effect there.
			intent.putExtra("nameList", " ");
			activity.startActivity(intent);
			activity.finish();
		}else{
			Intent mainIntent = new Intent();
            mainIntent.setClass(activity.context, KcContactsSelectMainActivity.class);
            activity.startActivity(mainIntent);
		}
	}

}
