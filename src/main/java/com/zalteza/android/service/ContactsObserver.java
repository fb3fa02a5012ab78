package com.zalteza.android.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.zalteza.android.base.Logger;

//联系人变化时重新加载联系人
class ContactsObserver extends ContentObserver {
	private final CoreService coreService;

	ContactsObserver(CoreService coreService, Handler handler) {
		super(handler);
		this.coreService = coreService;
	}

	/**
	 * Each change reloads all the contacts. onChange runs on the handler passed to the
	 * constructor.
	 */
	public void onChange(boolean selfChange) {
		Logger.info("CoreService", "ContentObserver onChange");
		coreService.loadContactsOnce();
	}
}
