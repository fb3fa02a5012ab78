package com.zalteza.android.service;

import android.content.Context;

//列表为空时先查询联系人号码，再填充联系人名称
class LoadContactsThread extends Thread {
	private final CoreService coreService;
	private final Context context;

	LoadContactsThread(CoreService coreService, Context context) {
		super();
		this.coreService = coreService;
		this.context = context;
	}

	public void run() {

		 // Numbers are queried only when both lists are empty; names are always filled.
		 if(CoreService.callLogGroups.size()==0&&CoreService.contactList.size()==0)
		{
		 coreService.loadCallLogFromDb(context);
		}
		 coreService.fillContactNames(context);
	}
}
