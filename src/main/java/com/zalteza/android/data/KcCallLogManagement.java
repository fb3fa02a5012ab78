package com.zalteza.android.data;

import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.VersionedFactory;
import com.zalteza.android.service.CoreService;

import java.util.ArrayList;
import java.util.Collections;

public class KcCallLogManagement extends KcbaseContentActivity {
    public static VersionedFactory helper = VersionedFactory.create();
    
    // sorts call log groups newest first
    public static void sortCallLogs() {


        // A copy is sorted so CoreService.callLogGroups keeps its order. sortedCallLogGroups is then
        // replaced by the groups, newest first.
        ArrayList<CallLogGroup> sortedGroups  = new ArrayList<CallLogGroup>();
        sortedGroups.addAll(CoreService.callLogGroups);
        Collections.sort(sortedGroups, new CallLogTimeComparator());
        CoreService.sortedCallLogGroups.clear();
        CoreService.sortedCallLogGroups.addAll(sortedGroups);
    }
	
}
