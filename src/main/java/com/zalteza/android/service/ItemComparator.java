/*
 * Orders CallLogItem objects newest first by time. Equal times compare as 0, so a stable sort
 * keeps them in their existing order.
 */
package com.zalteza.android.service;

import com.zalteza.android.base.CallLogItem;

import java.util.Comparator;

//通话记录排序
final class ItemComparator implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		return compareItems((CallLogItem) first, (CallLogItem) second);
	}

	public int compareItems(CallLogItem first, CallLogItem second) {
		int res = 0;
		// 倒序排序
		if (first.time > second.time)
			res = -1;
		else if (first.time < second.time)
			res = 1;
		return res;
	}
}
