/*
 * Holds one rechargemenu row as RechargeMain reads it: the money column, the showtext column as
 * text, and the highlight flag, which RechargeMain compares with "1".
 */
package com.zalteza.android.base.db.provider;

/**
 * 充值菜单项（rechargemenu表的一行）
 */
public class RechargeMenuItem {
	private String money;
	private String text;
	private String highlight;

	public RechargeMenuItem(String money, String text, String highlight) {
		this.money = money;
		this.text = text;
		this.highlight = highlight;
	}

	public String getMoney() {
		return money;
	}

	public String getText() {
		return text;
	}

	public String getHighlight() {
		return highlight;
	}
}
