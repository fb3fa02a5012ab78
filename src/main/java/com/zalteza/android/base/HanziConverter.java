/*
 * Static pass-through to PinyinUtils.toPinyin that holds no state.
 */
package com.zalteza.android.base;

/**
 * 汉字转拼音（由PinyinUtils完成）
 */
public class HanziConverter {
	public static String toPinyin(String text) {
		return PinyinUtils.toPinyin(text);
	}
}
