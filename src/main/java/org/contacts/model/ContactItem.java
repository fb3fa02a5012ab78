/*
 * Plain mutable contact record used both when loading and in search results; most text fields
 * start as "" and sortLetter as "#", while id, name, number and type start null.
 */
package org.contacts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人：CoreService加载的一个联系人（同一联系人的多个号码合并在numbers中）
 */
public class ContactItem {
	public String id;
	public String name;
	public String number;
	/**
	 * Starts empty; one entry per merged number.
	 */
	public List<String> numbers = new ArrayList<String>();
	public String type;
	public String pinyin = "";
	public String pinyinKeypad = "";
	public String initials = "";
	public String initialsKeypad = "";
	public String sortLetter = "#";
	// 归属地
	public String areaName = "";
	// 搜索时的输入、匹配类型(0姓名全等,1姓名包含,2拼音,3号码)和匹配位置
	public String searchText = "";
	public int matchType;
	public int matchIndex;
}
