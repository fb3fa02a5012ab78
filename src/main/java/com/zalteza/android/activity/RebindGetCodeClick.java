/*
 * Forwards the get-code tap to KcRebindActivity.requestCode, which validates and sends.
 */
package com.zalteza.android.activity;

import android.view.View;

class RebindGetCodeClick implements View.OnClickListener {
	final KcRebindActivity activity;

	RebindGetCodeClick(KcRebindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestCode();
	}
}
