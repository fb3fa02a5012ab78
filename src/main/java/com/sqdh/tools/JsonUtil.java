/*
 * Reads a JSON field as a string; a null object also gives "".
 */
package com.sqdh.tools;

import org.json.JSONObject;

public class JsonUtil {
	// 取字段的字符串值，缺少时为""
	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}
}
