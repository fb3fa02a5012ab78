package com.zalteza.android.data;

import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;

import java.util.Comparator;

final class CallLogTimeComparator implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByTime((CallLogGroup)o1, (CallLogGroup)o2);
    }

    /**
     * Groups are ordered by the time of their first item, larger time first. Every group must hold
     * at least one item.
     */
    public int compareByTime(CallLogGroup o1, CallLogGroup o2) {
        return ((CallLogItem) o1.getItems().get(0)).time < ((CallLogItem) o2.getItems().get(0)).time ? 1
        		: ((CallLogItem) o1.getItems().get(0)).time > ((CallLogItem) o2.getItems().get(0)).time ? -1 : 0;
    }

}
