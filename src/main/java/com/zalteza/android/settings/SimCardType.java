/*
 * Carrier kinds, each with the lowercase WAP APN name that ApnUtil looks up in the provider and
 * compares against.
 */
package com.zalteza.android.settings;

/**
 * SIM卡运营商：中国移动、中国联通、中国电信，及其WAP接入点
 */
public enum SimCardType {
	CM("cmwap"), CU("uniwap"), CT("ctwap");

	private final String wapApn;

	SimCardType(String wapApn) {
		this.wapApn = wapApn;
	}

	public String getWapApn() {
		return wapApn;
	}
}
