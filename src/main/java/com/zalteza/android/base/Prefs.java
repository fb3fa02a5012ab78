/*
 * Wraps one private SharedPreferences file with typed getters that default to "", 0, 0L or false
 * and setters that each write synchronously with commit. It also keeps static fields, held in
 * memory and never written to the file, that pass recharge orders, results and upgrade data
 * between components; OrderListReceiver clears the result fields after showing them. getValue,
 * getPref and savePref are aliases of the string accessors, and isLoggedIn and hasAccount of
 * isRegistered.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置(一个SharedPreferences文件)，以及充值、升级过程中共用的静态数据。
 * 取不到的字符串返回""。
 */
public class Prefs {

	/**
	 * Every accessor opens this same file, so all keys share one namespace across the app.
	 */
	private static final String prefsName = "sqdh_prefs";

	// 已提交、待查询的充值订单，卡号，密码 ("|"分隔)
	public static String orderIds = "";
	public static String cardNos = "";
	public static String cardPwds = "";
	// 充值结果：成功、待处理、失败 (查询订单和系统消息都写在这里，OrderListReceiver显示)
	public static String successCardNos = "";
	public static String successCardPwds = "";
	public static String successMsg = "";
	public static String pendingOrderIds = "";
	public static String pendingCardNos = "";
	public static String pendingCardPwds = "";
	public static String failCardNo = "";
	public static String failCardPwd = "";
	public static String failMsg = "";
	public static int resultFlag = 0;

	// 升级信息和下载地址 (系统消息)
	public static String upgradeInfo = "";
	public static String upgradeUrl = "";

	// 注册说明是否已显示
	public static boolean registerMessageShown = false;

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE limits the file to this app, and the system caches the instance, so looking
		// it up on each access is cheap.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key gives ""; a non-string value stored under the key makes getString throw
		// ClassCastException.
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, so a call on the main thread blocks until the
		// write ends; its boolean result is not used.
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getValue(Context context, String key) {
		return getString(context, key);
	}

	public static String getPref(Context context, String key) {
		return getString(context, key);
	}

	public static void savePref(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static int getInt(Context context, String key) {
		return getInt(context, key, 0);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		return getLong(context, key, 0L);
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/** 帐号和密码都已保存 */
	public static boolean isRegistered(Context context) {
		// Id and password must both be non-empty; one saved without the other counts as not
		// registered.
		return getString(context, "PREFS_ID_OF_KC").length() > 0
				&& getString(context, "PREFS_PASSWORD_OF_KC").length() > 0;
	}

	public static boolean isLoggedIn(Context context) {
		// Same local check as isRegistered; no server session is consulted.
		return isRegistered(context);
	}

	public static boolean hasAccount(Context context) {
		return isRegistered(context);
	}
}
