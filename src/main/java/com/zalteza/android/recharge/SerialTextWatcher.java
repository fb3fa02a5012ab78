/*
 * Applies the password watcher's grouping to the card-number field, using serialGroupIndexes and
 * cardNumView and sharing the inherited formatting guard.
 */
package com.zalteza.android.recharge;

import android.text.Editable;

/**
 * 卡号输入：按serialGroupIndexes在数字间加空格分组，并更新卡号位数。
 */
class SerialTextWatcher extends PwdTextWatcher {

	SerialTextWatcher(KcRechargeAll activity) {
		super(activity);
	}

	@Override
	public void afterTextChanged(Editable s) {
		group(s, activity.serialGroupIndexes, activity.cardNumView);
	}
}
