/*
 * Appends each item's number and name to CoreService.contactNumbers and contactNames in list
 * order, so the entries added here stay paired by position.
 */
package com.zalteza.android.service;

import org.contacts.model.ContactItem;

import java.util.List;

//复制联系人号码和名称
final class CopyListTask implements Runnable {
	
	private final List items;

	CopyListTask(List items) {
		this.items = items;
	}

	@Override
	public void run() {
		for (int i = 0; i < items.size(); i++) {
			CoreService.contactNumbers
					.add(((ContactItem) items.get(i)).number);
			CoreService.contactNames
					.add(((ContactItem) items.get(i)).name);
		}
	}
}
