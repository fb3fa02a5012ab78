package com.zalteza.android.service;

import android.content.Context;

//列表为空时先从数据库加载通话记录，再填充归属地
class LoadStoredCallLogThread extends Thread {
	private final CoreService coreService;
	private final Context context;

	LoadStoredCallLogThread(CoreService coreService, Context context) {
		super();
		this.coreService = coreService;
		this.context = context;
	}

	public void run() {

		 // The call log is loaded from the table only when both lists are empty; areas are always filled.
		 if(CoreService.callLogGroups.size()==0&&CoreService.sortedCallLogGroups.size()==0)
		{
		 coreService.loadCallLogFromDb(context);
		}
		 coreService.fillCallLogAreaNames(context);
	}
}
