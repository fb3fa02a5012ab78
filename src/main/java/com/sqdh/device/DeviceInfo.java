/*
 * Static client facts for requests. Brand and version come from AppConfig, platform fields from
 * the OS, the package name from the R class, and the IMSI from the telephony service. Only getImsi
 * needs the context stored by init, so init must run first.
 */
package com.sqdh.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.AppConfig;

/**
 * 客户端的品牌、渠道、平台等信息
 */
public class DeviceInfo {

	// 推广渠道的邀请码
	private static String INVITE_CODE = "1000";
	// 由InstallRecorder在启动时记下的应用上下文
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static String getBrandId() {
		return AppConfig.appName;
	}

	public static String getInviteCode() {
		return INVITE_CODE;
	}

	public static String getPlatform() {
		return "android";
	}

	public static String getPlatformVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion() {
		return AppConfig.versionName;
	}

	/**
	 * Cuts off the last segment of R's class name, e.g. "com.hcsql.pp4shengqiandianhua.R" gives
	 * "com.hcsql.pp4shengqiandianhua".
	 */
	public static String getPackageName() {
		// 应用包名即R所在的包
		return R.class.getName().substring(0, R.class.getName().lastIndexOf('.'));
	}

	public static String getImsi() {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			// 无上下文或无权限
		}
		// If init has not run or the permission is missing, the exception leaves imsi null, so
		// callers get "" and never null.
		return imsi == null ? "" : imsi;
	}
}
