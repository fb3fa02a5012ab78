/*
 * Immutable holder for one preferred access point row: its id and its APN name, either of which
 * may be null.
 */
package com.zalteza.android.settings;

/**
 * 当前首选接入点
 */
public class ApnInfo {
	private final String id;
	private final String apn;

	public ApnInfo(String id, String apn) {
		this.id = id;
		this.apn = apn;
	}

	public String getApn() {
		return apn;
	}

	// 切换前的首选接入点id，用于恢复
	public String getId() {
		return id;
	}
}
