package com.zalteza.android.service;

import android.content.Context;

//列表为空时先从数据库加载通话记录，再填充归属地
class LoadContactsThread extends Thread {
	private final CoreService coreService;
	private final Context context;

	LoadContactsThread(CoreService coreService, Context context) {
		super();
		this.coreService = coreService;
		this.context = context;
	}

	public void run() {

		 // The call log is loaded from the table only when both lists are empty; areas are always filled.
		 if(CoreService.callLogGroups.size()==0&&CoreService.contactList.size()==0)
		{
		 coreService.loadCallLogFromDb(context);
		}
		 coreService.fillContactNames(context);
	}
}
