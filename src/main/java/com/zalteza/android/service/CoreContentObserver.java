package com.zalteza.android.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.zalteza.android.base.Logger;

//实时刷新通话记录观察者
class CoreContentObserver extends ContentObserver {
	private final CoreService coreService;

	CoreContentObserver(CoreService coreService, Handler handler) {
		super(handler);
		this.coreService = coreService;
	}

	/**
	 * Each change reloads the whole call log. onChange runs on the handler passed to the
	 * constructor.
	 */
	public void onChange(boolean selfChange) {
		Logger.info("CoreService", "ContentObserver onChange");
		coreService.loadCallLogOnce();
	}
}
