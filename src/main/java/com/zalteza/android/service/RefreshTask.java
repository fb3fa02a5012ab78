package com.zalteza.android.service;

import android.content.Context;

//刷新通话记录分组和联系人的归属地
class RefreshTask implements Runnable {
	private final CoreService coreService;
	private final Context context;

	RefreshTask(CoreService coreService, Context context) {
		this.coreService = coreService;
		this.context = context;
	}

	@Override
	public void run() {
		// The call log groups get their area names first, then the contacts.
		coreService.fillCallLogAreaNames(context);

		CoreService.refreshContactAreaNames(context);

	}
}
