/*
 * Orders call log groups newest first by each group's first item time, for
 * KcCallLogManagement.sortCallLogs.
 */
package com.zalteza.android.data;

import com.zalteza.android.base.CallLogGroup;

import java.util.Comparator;

final class CallLogTimeComparator implements Comparator<CallLogGroup> {
    @Override
    public int compare(CallLogGroup o1, CallLogGroup o2) {
        return compareByTime(o1, o2);
    }

    public int compareByTime(CallLogGroup o1, CallLogGroup o2) {
        // Each group needs at least one item; a later time returns -1, so 200 sorts before 100.
        return o1.getItems().get(0).time < o2.getItems().get(0).time ? 1
        		: o1.getItems().get(0).time > o2.getItems().get(0).time ? -1 : 0;
    }

}
