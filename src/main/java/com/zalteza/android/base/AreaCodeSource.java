/*
 * Contract that maps a phone number to its area name.
 */
package com.zalteza.android.base;

/**
 * 号码归属地查询
 */
public interface AreaCodeSource {
	String getAreaName(String phoneNumber);
}
