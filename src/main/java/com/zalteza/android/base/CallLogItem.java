/*
 * Plain data holder with public fields and no validation; duration and type are kept as strings.
 */
package com.zalteza.android.base;

/**
 * 一条通话记录（phonecallhistory表的一行）
 */
public class CallLogItem {
	public String name;
	public String number;
	// 通话时长
	public String duration;
	// 通话类型："1"呼入，"2"呼出，其他未接
	public String type;
	// 归属地
	public String location;
	// 拨打时间(毫秒)
	public long time;
	// 回拨呼叫为1，系统通话记录为0
	public int directCall;
}
