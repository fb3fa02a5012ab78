/*
 * Answers connectivity questions from the active network that ConnectivityManager reports; several
 * methods only delegate to another. Each check treats a missing service or no active network as
 * not connected. The numeric type comes from NetworkTools.
 */
package com.sqdh.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalteza.android.base.NetworkTools;

import java.util.Locale;

/**
 * 网络状态：是否联网、联网方式、是否走WAP网关
 */
public class NetworkUtil {

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or no network is active; every caller checks for that.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return isConnected(context);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		// Needs both a live connection and the Wi-Fi type, so a Wi-Fi network that is still
		// connecting gives false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// 0无网络，1 WIFI，2 3G，3其他移动网络
	public static int getNetworkType(Context context) {
		return NetworkTools.getNetworkType(context);
	}

	public static int getNetType(Context context) {
		return getNetworkType(context);
	}

	// 移动网络的接入点为cmwap/uniwap/ctwap等WAP接入点
	public static boolean isWapNetwork(Context context) {
		NetworkInfo info = activeInfo(context);
		String extra = info == null ? null : info.getExtraInfo();
		// Example: the mobile APN extra "CMWAP" lowercases to "cmwap" and matches; "cmnet" does
		// not. Locale.US keeps the lowercasing independent of the device language.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE
				&& extra != null && extra.toLowerCase(Locale.US).contains("wap");
	}

	// 请求是否要经WAP网关代理
	public static boolean isProxyNeeded(Context context) {
		return isWapNetwork(context);
	}
}
