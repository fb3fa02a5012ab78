/*
 * Immutable holder for one row of the more_menu table. The constructor takes every column value
 * and the getters only return them, with no checks, so null strings and any start or end time pass
 * through unchanged.
 */
package com.zalteza.android.base.db.provider;

/**
 * 更多页面的活动菜单项（more_menu表的一行）
 */
public class AppMenuItem {
	private int id;
	private String title;
	private String tips;
	private String url;
	private String iconPath;
	private String iconUrl;
	/**
	 * Start and end times are stored as given; nothing here checks that the start comes before the
	 * end.
	 */
	private long startTime;
	private long endTime;

	public AppMenuItem(int id, String title, String tips, String url,
			String iconPath, String iconUrl, long startTime, long endTime) {
		this.id = id;
		this.title = title;
		this.tips = tips;
		this.url = url;
		this.iconPath = iconPath;
		this.iconUrl = iconUrl;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTips() {
		return tips;
	}

	public String getUrl() {
		return url;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
