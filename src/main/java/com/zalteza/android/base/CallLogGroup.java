/*
 * Holds one number's log items and an area name; getLogs and getItems return the same live list,
 * and getLocation and getAreaName return the same name.
 */
package com.zalteza.android.base;

import java.util.ArrayList;

/**
 * 同一号码的通话记录分组，第一条为最新的一条
 */
public class CallLogGroup {
	private ArrayList<CallLogItem> items = new ArrayList<CallLogItem>();
	private String areaName = "";

	public ArrayList<CallLogItem> getItems() {
		return items;
	}

	public ArrayList<CallLogItem> getLogs() {
		return items;
	}

	public CallLogItem getFirstItem() {
		// Returns null for an empty group.
		return items.isEmpty() ? null : items.get(0);
	}

	public String getAreaName() {
		return areaName;
	}

	public String getLocation() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
