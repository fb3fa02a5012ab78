/*
 * Toggles between selecting every number in allPhones and clearing the selection. The button's tag
 * is the state flag, and the label, confirm count and adapter checkboxes are kept in step with it.
 */
package com.zalteza.android.recommend;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {

	final KcContactsSelectActivity activity;

    SelectAllClickListener(final KcContactsSelectActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// The tag must be set before the first click; a null tag throws here.
		if (activity.selectAllButton.getTag().toString().equals("yes")) {
			activity.selectedPhones.clear();
			activity.selectedPhones.addAll(activity.allPhones);
			activity.selectAllButton.setTag("no");
			activity.selectAllButton.setText("全不选");
			activity.confirmButton.setText("短信邀请"
					+ "(" + activity.selectedPhones.size() + ")");
			activity.adapter.setAllChecked(true);
		}else{
			activity.selectedPhones.clear();
			activity.selectAllButton.setTag("yes");
			activity.selectAllButton.setText("全选");
			activity.confirmButton.setText("短信邀请"
			+ "(" + activity.selectedPhones.size() + ")");
			activity.adapter.setAllChecked(false);
		}
	}

}
